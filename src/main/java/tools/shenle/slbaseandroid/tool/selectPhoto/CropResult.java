package tools.shenle.slbaseandroid.tool.selectPhoto;

/**
 * 选图（裁剪）结果：原图地址和得到的本地文件路径
 */
public class CropResult {
    private final String sourceUri;
    private final String path;

    public CropResult(String sourceUri, String path) {
        this.sourceUri = sourceUri;
        this.path = path;
    }

    public String getSourceUri() {
        return sourceUri;
    }

    public String getPath() {
        return path;
    }
}
