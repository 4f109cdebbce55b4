/*
 * Paged product query; the two-argument constructor sets city and category, leaving skillCode
 * null.
 */
package com.calvanex.tech.model.request;

public class ProductRequest extends PageRequest {
    public String cityCode;
    /**
     * 1 洗脚 2按摩 3艾灸
     */
    public String category;
    /**
     * 技能服务项code
     */
    public String skillCode;

    public ProductRequest(String cityCode, String category) {
        this.cityCode = cityCode;
        this.category = category;
    }

    public ProductRequest() {

    }
}
