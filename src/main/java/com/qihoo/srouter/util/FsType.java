/*
 * File system types recognised in mount output; a mount-line field must equal a constant's name
 * exactly.
 */
package com.qihoo.srouter.util;

public enum FsType {
    vfat,
    exfat,
    ext4,
    fuse,
    sdcardfs,
    texfat,
}
