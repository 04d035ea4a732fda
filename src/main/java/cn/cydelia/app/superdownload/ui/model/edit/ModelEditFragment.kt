/*
 * Edits one mode record loaded from MMKV under "model". onCreate copies its title, introduction
 * and page size into fields, and copies its search and quality code under their own keys, where
 * the code-edit screen is opened with "codeType" naming which one to edit. Text watchers keep the
 * fields and their error flags current as the user types. saveModel rejects the edit while any
 * error flag is set or the name is blank; otherwise it writes everything back, derives a hash,
 * stores the bean and posts a fragment result. onBack returns true only once isExit is set; before
 * that it shows the save dialog instead.
 */
package cn.cydelia.app.superdownload.ui.model.edit

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBinding

import cn.cydelia.app.superdownload.R
import cn.cydelia.app.superdownload.data.model.ModelBean
import cn.cydelia.app.superdownload.databinding.FragmentModeleditBinding
import cn.cydelia.app.superdownload.ui.BaseFragment
import cn.cydelia.app.superdownload.util.MathUtil
import cn.cydelia.app.superdownload.util.SnackBarUtil

import com.afollestad.materialdialogs.MaterialDialog
import com.tencent.mmkv.MMKV

import studio.carbonylgroup.textfieldboxes.SimpleTextChangedWatcher

class ModelEditFragment : BaseFragment() {
    private lateinit var binding : FragmentModeleditBinding;//数据绑定
    private val mmkv = MMKV.defaultMMKV();//持久层框架对象
    private lateinit var modelBean : ModelBean;//模式bean
    private var modelName : String? = null;//暂存模式名称字符串,保存时处理
    private var introduction : String? = null;//暂存模式介绍字符串
    private var pageSize = 0;//暂存页面大小整数
    private var isNameError = false;//是否名字修改错误
    private var isIntroductionError = false;//是否介绍修改错误
    private var isPageSizeError = false;//是否页面大小修改错误
    private var isExit = false;//是否退出

    /**
     * 创建时回调
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        // The binding is inflated here rather than when the view is created, so initClick and
        // initEdit below can attach listeners before getViewBinding hands the root to
        // BaseFragment.
        binding = FragmentModeleditBinding.inflate(layoutInflater);
        //获取模式
        modelBean = mmkv.decodeParcelable("model", ModelBean::class.java);
        //转储数据
        modelName = modelBean.title;
        introduction = modelBean.introduction;
        pageSize = modelBean.pageSize;
        // saveModel reads these two keys back instead of the bean's own fields, so whatever sits
        // under them at save time is what gets stored.
        mmkv.encode("searchCode", modelBean.searchCode);
        mmkv.encode("qualityCode", modelBean.qualityCode);
        initClick();//初始化点击
        initEdit();//初始化修改
    }

    /**
     * 返回试图绑定
     */
    override fun getViewBinding(): ViewBinding {
        return binding;
    }

    /**
     * 回调返回
     */
    override fun onBack(): Boolean {
        if (isExit) {//如果退出
            return true;
        } else {
            showSaveDialog();
            return false;
        }
    }

    /**
     * 初始化点击
     */
    private fun initClick() {
        //搜索代码
        binding.search.setOnClickListener {
            //设置代码类型
            mmkv.encode("codeType", "searchCode");
            //跳转代码编辑
            findNavController().navigate(R.id.action_modelEditFragment_to_codeEditFragment);
        }
        //画质代码
        binding.quality.setOnClickListener {
            //设置代码类型
            mmkv.encode("codeType", "qualityCode");
            //跳转代码编辑
            findNavController().navigate(R.id.action_modelEditFragment_to_codeEditFragment);
        }
        //返回
        binding.back.setOnClickListener {
            // The returned flag is discarded here; while isExit is false the call only serves to
            // open the save dialog.
            onBack();
        }
        //保存
        binding.save.setOnClickListener {
            // isExit must be set before onBackPressed, or onBack would see false and reopen the
            // dialog instead of letting the press through.
            if (saveModel()) {//保存模式
                //标记退出
                isExit = true;
                //按下返回键
                requireActivity().onBackPressed();
            }
        }
    }

    /**
     * 初始化修改
     */
    private fun initEdit() {
        binding.introductionEdit.setText(introduction);
        binding.introductionBox.setSimpleTextChangeWatcher(object : SimpleTextChangedWatcher {
            override fun onTextChanged(
                theNewText: String?,
                isChanged: Boolean
            ) {
                introduction = theNewText;
                // The library's isChanged value is stored as this box's error state; saveModel
                // refuses to save while it is true.
                isIntroductionError = isChanged;
            }
        });
        binding.titleEdit.setText(modelName);
        binding.titleBox.setSimpleTextChangeWatcher(object : SimpleTextChangedWatcher {
            override fun onTextChanged(
                theNewText: String?,
                isChanged: Boolean
            ) {
                modelName = theNewText;
                isNameError = isChanged;
            }
        });
        binding.sizeEdit.setText(pageSize.toString());
        binding.sizeBox.setSimpleTextChangeWatcher(object : SimpleTextChangedWatcher {//页面大小
            override fun onTextChanged(
                theNewText: String,
                isChanged: Boolean
            ) {
                val newPageSize = theNewText.toIntOrNull();//转换
                // Worked cases: "abc" gives null, treated as 0, so it is an error; "0" and "-3"
                // are errors; "20" is valid. While an error is shown, pageSize keeps its last
                // valid value.
                isPageSizeError = (newPageSize ?: 0) <= 0;
                if (isPageSizeError) {
                    binding.sizeBox.setError("必须为大于0的整数", false);
                } else {
                    pageSize = newPageSize ?: 0;
                }
            }
        });
    }

    /**
     * 显示保存对话框
     */
    private fun showSaveDialog() {
        MaterialDialog(requireContext()).show {
            title(R.string.exit_edit);
            message(R.string.before_exit);
            positiveButton(R.string.save) {
                if (saveModel()) {//保存模式
                    //标记退出
                    isExit = true;
                    //按下返回键
                    requireActivity().onBackPressed();
                }
            }
            // Leaving without saving writes nothing to the "model" key, but the search and quality
            // code keys keep their current values.
            negativeButton(R.string.not_save) {
                //标记退出
                isExit = true;
                //按下返回键
                requireActivity().onBackPressed();
            }
        }
    }

    /**
     * 保存模式数据
     * @return 是否保存成功
     */
    private fun saveModel(): Boolean {
        // The error flags are checked before the name, so a box still in error produces the
        // generic message even if the name is also blank.
        if (isNameError || isIntroductionError || isPageSizeError) {//判断是否有修改错误
            SnackBarUtil.showSnackBar("请先修改错误", binding.root);//显示
            return false;
        } else if ((modelName ?: "").isBlank()) {//如果名字为空
            SnackBarUtil.showSnackBar("模式名不能为空", binding.root);//显示
            return false;
        } else {//没有修改错误
            modelBean.pageSize = pageSize;//写入分页大小
            modelBean.title = modelName;//写入标题
            modelBean.introduction = introduction;//写入介绍
            modelBean.searchCode = mmkv.decodeString("searchCode");//写入搜索代码
            modelBean.qualityCode = mmkv.decodeString("qualityCode");//写入画质代码
            modelBean.objectId = null;//重置云端id
            //设置唯一码
            val hashParts = arrayOf(
                modelName!!, pageSize.toString(), mmkv.decodeString("searchCode")!!,
                mmkv.decodeString("qualityCode")!!
            );
            // The hash covers the name, page size and both codes but not the introduction. Editing
            // only the introduction therefore leaves the hash unchanged.
            modelBean.hash = MathUtil.toMd5(hashParts);
            //保存模式
            mmkv.encode("model", modelBean);
            //设置返回结果
            setFragmentResult(
                "requestCode",
                bundleOf("requestCode" to mmkv.decodeInt("requestCode"))
            );
            return true;//修改成功
        }
    }

}
