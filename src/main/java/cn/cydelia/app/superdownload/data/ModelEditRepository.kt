package cn.cydelia.app.superdownload.data

/**
 * The mode editor keeps its work in MMKV, so this repository holds nothing yet.
 */
class ModelEditRepository
