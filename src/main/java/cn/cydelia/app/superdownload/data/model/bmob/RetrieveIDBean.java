/*
 * Declares a public class with no fields, methods or constructor of its own, so it holds no data.
 */
package cn.cydelia.app.superdownload.data.model.bmob;

public class RetrieveIDBean {
}
