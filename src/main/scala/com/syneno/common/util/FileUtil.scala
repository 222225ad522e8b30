package com.syneno.common.util

import java.io.{File, IOException}

import org.apache.hadoop.conf.Configuration
import org.apache.hadoop.fs.{FileSystem, Path}
import org.apache.hadoop.util.Shell

import scala.io.Source

object FileUtil {

  /**
   * default /
   */
  lazy val determine = if (System.getProperty("os.name").startsWith("Windows")) {
    "\\"
  } else {
    "/"
  }

  /**
   * 删除目录，可以选择是否递归删除
   *
   * @param dir
   * @param recursive
   */
  def rmdir(dir: String, recursive: Boolean) {
    val hadoopConf = new Configuration()
    // A path without a scheme is resolved against the default filesystem from the loaded
    // Configuration.
    val fs = FileSystem.get(hadoopConf)
    fs.delete(new Path(dir), recursive)
  }

  /**
   * 判断一个路径是否存在
   *
   * @param path
   * @return true if the path exist, else false
   */
  def pathExists(path: String): Boolean = {
    val hconf = new Configuration()
    val fs = FileSystem.get(hconf)

    try {
      if (fs != null) {
        val fileStatusArray = fs.globStatus(new Path(path))
        // globStatus gives null for a missing literal path and an empty array for a pattern with
        // no match; both count as absent.
        return fileStatusArray != null && fileStatusArray.length != 0
      }
      false
    } catch {
      // Any failure is printed and reported as absent rather than thrown.
      case ex: Throwable => {
        println(path + ":" + ex)
      }
        false
    }
  }

  /**
   * 本地文件是否存在
   *
   * @param path
   * @return
   */
  def localPathExists(path: String): Boolean = {
    val file = new File(path)
    file.exists()
  }

  /**
   * 检测目录是否为空， 空定义 (目录内仅包含以下划线开头的文件)
   *
   * @param path
   * @return
   */
  def checkDirIsEmpty(path: String): Boolean = {
    if (pathExists(path)) {
      val hadoopConf = new Configuration()
      val fs = FileSystem.get(hadoopConf)
      val files = fs.listStatus(new Path(path))
      // Entries that are not directories and whose names start with "_" are ignored. A directory
      // with no entries, or a missing path, counts as empty.
      files.forall(fileStatus => !fileStatus.isDirectory && fileStatus.getPath.getName.startsWith("_"))
    } else {
      true
    }
  }

  def dirEmpty(path: String): Boolean = {
    if (pathExists(path)) {
      val hadoopConf = new Configuration()
      val fs = FileSystem.get(hadoopConf)
      val files = fs.listStatus(new Path(path))
      files.forall(fileStatus => !fileStatus.isDirectory && fileStatus.getPath.getName.startsWith("_"))
    } else {
      true
    }
  }

  def getFiles(path: String): List[String] = {
    if (pathExists(path) && !dirEmpty(path)) {
      val hadoopConf = new Configuration()
      val fs = FileSystem.get(hadoopConf)
      val files = fs.listStatus(new Path(path))
      // Subdirectories and zero-length files are left out, and full path strings are returned.
      files.filter(fileStatus => !fileStatus.isDirectory && fileStatus.getLen > 0).map(_.getPath.toString).toList
    } else
      List.empty
  }


  /**
   * 列出目录内的所有文件
   *
   * @param path
   * @return
   */
  def listFiles(path: String): List[String] = {
    if (pathExists(path) && !dirEmpty(path)) {
      val hadoopConf = new Configuration()
      val fs = FileSystem.get(hadoopConf)
      val status = fs.listStatus(new Path(path))
      status.map(_.getPath.toString).toList
    } else
      List.empty
  }

  def localListFiles(path: String): List[File] = {
    val fs = new File(path)
    // The path must be an existing directory, because listFiles returns null otherwise.
    fs.listFiles().filter(_.isFile).toList
  }

  /**
   * Check whether HDFS path is empty
   *
   * @param dirPath
   * @return
   */
  def checkRawDataIsEmpty(dirPath: String): Boolean = {
    checkDirIsEmpty(dirPath)
  }

  def getFileLines(filePath: String): Iterator[String] = {
    // The lines are read in full so the file can be closed before they are returned.
    val source = Source.fromFile(filePath)
    try source.getLines().toList.iterator finally source.close()
  }

  def getResource(path: String): Iterator[String] =
    Source.fromString(
      Option(getClass
        .getResourceAsStream(path))
        .map(in => try Source.fromInputStream(in).mkString finally in.close()).getOrElse("")).getLines()

  /**
   * The Unix separator character.
   */
  private val UNIX_SEPARATOR = '/'

  /**
   * The Windows separator character.
   */
  private val WINDOWS_SEPARATOR = '\\'

  /**
   * The extension separator character.
   *
   */
  private val EXTENSION_SEPARATOR = '.'

  def getExtension(filename: String): String = {
    if (filename == null) {
      return null
    }
    val index = indexOfExtension(filename)
    if (index == -1) {
      ""
    } else {
      // "x.tar.gz" gives "gz", and a trailing dot as in "name." gives "".
      filename.substring(index + 1)
    }
  }

  //-----------------------------------------------------------------------
  def indexOfExtension(filename: String): Int = {
    if (filename == null) {
      return -1
    }
    val extensionPos = filename.lastIndexOf(EXTENSION_SEPARATOR)
    val lastSeparator = indexOfLastSeparator(filename)
    // A dot before the last separator belongs to a directory name. For "a.b/c" the dot is at 1 and
    // the separator at 3, so there is no extension.
    if (lastSeparator > extensionPos) -1 else extensionPos
  }

  //-----------------------------------------------------------------------
  def indexOfLastSeparator(filename: String): Int = {
    if (filename == null) {
      return -1
    }
    val lastUnixPos = filename.lastIndexOf(UNIX_SEPARATOR)
    val lastWindowsPos = filename.lastIndexOf(WINDOWS_SEPARATOR)
    // Both separators are checked whatever the OS, and -1 means there is no separator.
    Math.max(lastUnixPos, lastWindowsPos)
  }

  def byte2StringNegation(ba: Array[Byte]): String = {
    val hs = new StringBuilder()
    var stmp = ""
    ba.foreach { b =>
      // Masking with 0xFF before inverting stops a negative byte from sign-extending, and the
      // second mask keeps one byte. For example 0x3A becomes 0xC5, giving "C5"; 0xF0 becomes 0x0F,
      // which is padded to "0F".
      stmp = Integer.toHexString(~(b & 0XFF) & 0XFF)
      if (stmp.length == 1) hs.append("0" + stmp) else hs.append(stmp)
    }
    hs.toString.toUpperCase
  }

  def string2byteNegation(b: Array[Byte]): Array[Byte] = {
    // Every output byte consumes two hex characters, so an odd length cannot be decoded.
    if (b.length % 2 != 0)
      throw new IllegalArgumentException("Length is not even.")
    val b2 = new Array[Byte](b.length / 2)
    var n = 0
    while (n < b.length ) {
      val item = new String(b, n, 2)
      // Each pair of hex digits is parsed, bit-inverted and narrowed to its low 8 bits, which
      // undoes byte2StringNegation: "C5" is 197, ~197 is -198, and the cast keeps 0x3A. A non-hex
      // pair throws NumberFormatException.
      b2(n / 2) = (~Integer.parseInt(item, 16) ).asInstanceOf[Byte]
      n += 2
    }
    b2
  }

  def ensureDirectory(dir: File) {
    // mkdirs returns false when the directory already exists, so the isDirectory check lets that
    // case pass. It throws only when the path still isn't a directory afterwards.
    if (!dir.mkdirs() && (!dir.isDirectory)) {
      throw new IOException("Mkdirs failed to create " + dir.toString)
    }
  }

  def fullyDelete(dir: File): Boolean = fullyDelete(dir, tryGrantPermissions = false)

  def fullyDelete(dir: File, tryGrantPermissions: Boolean): Boolean = {
    // Removing an entry needs write and execute permission on the directory that holds it.
    if (tryGrantPermissions) {
      // try to chmod +rwx the parent folder of the 'dir':
      val parent: File = dir.getParentFile
      grantPermissions(parent)
    }
    // The plain delete is tried first, so a symlink to a directory is removed without its target's
    // contents being touched.
    if (deleteImp(dir, doLog = false)) {
      // dir is (a) normal file, (b) symlink to a file, (c) empty directory or
      // (d) symlink to a directory
      return true
    }
    // handle nonempty directory deletion
    if (!fullyDeleteContents(dir, tryGrantPermissions)) {
      return false
    }
    deleteImp(dir, doLog = true)
  }

  def fullyDeleteContents(dir: File): Boolean = fullyDeleteContents(dir, tryGrantPermissions = false)

  /**
   * Delete a directory's contents.
   *
   * @param dir                  the directory to delete
   * @param tryGrantPermissions  if 'true', try to grant +rwx permissions before deleting,
   *                             and if 'false', don't try to grant permissions.
   * @return true if all contents were deleted, false otherwise.
   */
  def fullyDeleteContents(dir: File, tryGrantPermissions: Boolean): Boolean = {
    if (tryGrantPermissions) {
      // to be able to list the dir and delete files from it
      // we must grant the dir rwx permissions:
      grantPermissions(dir)
    }
    var deletionSucceeded = true
    val contents: Array[File] = dir.listFiles
    // A null listing means nothing is deleted here and true is returned.
    if (contents != null) {
      for (content <- contents) {
        if (content.isFile) {
          if (!deleteImp(content, doLog = true)) {
            deletionSucceeded = false
          }
        } else {
          // Non-files get a plain delete first so that symlinks and empty directories are not
          // descended into. One failure doesn't stop the loop, and the remaining entries are still
          // tried.
          if (!deleteImp(content, doLog = false))
            if (!fullyDelete(content, tryGrantPermissions))
              deletionSucceeded = false
        }
      }
    }
    deletionSucceeded
  }

  def grantPermissions(f: File) {
    setExecutable(f, executable = true)
    setReadable(f, readable = true)
    setWritable(f, writable = true)
  }

  def deleteImp(f: File, doLog: Boolean): Boolean = {
    if (f == null) {
      return false
    }
    val wasDeleted: Boolean = f.delete()
    if (wasDeleted) {
      return true
    }
    // A file that is already gone, for example one removed concurrently, counts as deleted.
    !f.exists
  }

  /**
   * Platform independent implementation for {@link File#setExecutable(boolean)}
   *
   * @param f          input file
   * @param executable
   * @return true on success, false otherwise
   */
  def setExecutable(f: File, executable: Boolean): Boolean = {
    // On Windows the change goes through the chmod shell command, and an IOException maps to
    // false.
    if (Shell.WINDOWS) {
      try {
        val permission: String = if (executable) "u+x" else "u-x"
        chmod(f.getCanonicalPath, permission, recursive = false)
        true
      } catch {
        case ex: IOException => false
      }
    } else {
      f.setExecutable(executable)
    }
  }

  /**
   * Platform independent implementation for {@link File#setReadable(boolean)}
   *
   * @param f
   * @param readable
   * @return true on success, false otherwise
   */
  def setReadable(f: File, readable: Boolean): Boolean = {
    if (Shell.WINDOWS) {
      try {
        val permission: String = if (readable) "u+r" else "u-r"
        chmod(f.getCanonicalPath, permission, recursive = false)
        true
      }
      catch {
        case ex: IOException =>
          false
      }
    } else {
      f.setReadable(readable)
    }
  }

  /**
   * Platform independent implementation for {@link File#setWritable(boolean)}
   *
   * @param f
   * @param writable
   * @return true on success, false otherwise
   */
  def setWritable(f: File, writable: Boolean): Boolean = {
    if (Shell.WINDOWS) {
      try {
        val permission: String = if (writable) "u+w" else "u-w"
        chmod(f.getCanonicalPath, permission, recursive = false)
        true
      }
      catch {
        case ex: IOException =>
          false
      }
    }
    else {
      f.setWritable(writable)
    }
  }

  /**
   * Platform independent implementation for chmod
   *
   * @param filename filename
   * @param perm     permission string
   * @return the exit code from the command
   */
  def chmod(filename: String, perm: String): Int = {
    chmod(filename, perm, recursive = false)
  }

  /**
   * Platform independent implementation for chmod
   *
   * @param filename   filename
   * @param perm       permission string
   * @param recursive  if true, the permission is applied recursively
   * @return the exit code from the command
   */
  def chmod(filename: String, perm: String, recursive: Boolean): Int = {

    val cmd = Shell.getSetPermissionCommand(perm, recursive)
    val args = new Array[String](cmd.length + 1)
    System.arraycopy(cmd, 0, args, 0, cmd.length)
    // The target path goes after the permission command's own arguments.
    args(cmd.length) = new File(filename).getPath
    val shExec = new Shell.ShellCommandExecutor(args)
    try {
      shExec.execute()
    }catch {
        // failure is reported through the exit code
        case e:IOException =>
    }
    shExec.getExitCode
  }
}
