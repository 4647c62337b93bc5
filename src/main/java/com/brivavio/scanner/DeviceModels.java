/*
 * Package-private enum listing two device model constants.
 */
package com.brivavio.scanner;

enum DeviceModels
{
    AUTOID6,
    AUTOID9;

}
