package com.jaldezo.yungou.http;

import java.util.Map;

/**
 * uploadType "1" sends imagePath1 only; "2" sends paths 1 to 3 and then 4, or 5 when 4 is null.
 */
public interface Uploader {  
	/**
	 * 上传方法，返回服务器响应
	 * @param imagePath1 第一张图片路径
	 * @param imagePath2 第二张图片路径
	 * @param imagePath3 第三张图片路径
	 * @param imagePath4 第四张图片路径
	 * @param imagePath5 第四张图片为空时使用的图片路径
	 * @param uploadType "1" 上传单张图片，"2" 上传多张图片
	 * @param extra 附加参数
	 * @param params 文本表单参数
	 * @param requestURL 上传地址
	 * @return 服务器响应
	 * @throws Exception
	 */
	public String upload(String imagePath1, String imagePath2, String imagePath3,  
			String imagePath4, String imagePath5, String uploadType, String extra,
			Map<String, String> params, String requestURL) throws Exception;  
}
