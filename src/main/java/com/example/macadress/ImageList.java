package com.example.macadress;

import java.io.Serializable;

/**
 * 图片列表的一项（DDD.imageList 的元素），暂无字段被使用
 */
public class ImageList implements Serializable {

}
