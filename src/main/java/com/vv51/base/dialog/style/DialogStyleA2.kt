/*
 * Style that keeps every BaseDialogStyle default unchanged.
 */
package com.vv51.base.dialog.style

class DialogStyleA2() : BaseDialogStyle() {

}
