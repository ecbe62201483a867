/*
 * Holds the text markers and nested constant groups used by the domestic-journey, product-plan,
 * mail and location reports, plus helpers that place report files under an OS-dependent root and
 * read HTML files. The three HTML readers each read a UTF-8 file line by line and rejoin the lines
 * with "\n". They differ only in how image tags are handled: dropped, pointed at pxUrl, or
 * rewritten to cid references paired with local file paths. Read errors are printed, and whatever
 * text was built so far is returned.
 */
package gira.domain.report;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class FormatUtil {
	// 换行符
	public static final String NEXTLINE = "\r";
	// 缩进空白
	public static final String BLANK = "       ";
	// 左标签
	public static final String leftFlag = "【";
	// 右标签
	public static final String rightFlag = "】";
	public static final int NUMBER = 134;

	/**
	 * 定义生成报表的一些常量
	 *
	 */
	public class MailInfo {
		public static final String subject = "旅游线路产品行程书";
		public static final String text = "请打开附件中的pdf文件。";
		public static final String plan = "出团计划通知书";
		public static final String location = "景点信息";
	}

	/**
	 * Base address that readHtml puts in place of image sources on lines containing "/px".
	 */
	public static final String pxUrl = "http://www.travelco.example/GiraReport/images/px";
	/**
	 * Keys of the map returned by readHtmlWithPic: htmlText holds the rewritten HTML, and
	 * picNameAndFile holds the map from image file name to local path.
	 */
	public static final String picNameAndFile = "nameAndFile";
	public static final String htmlText = "htmlText";

	public static class DomesticJourney {
		public static final String paragraphFlag = "●";
		public static final String targetFileName = "DomesticJourney.pdf";
		public static final String jasperRelativePath = "/ireportsource/DomesticJourney.jasper";
		public static final String htmlJasperPath = "/ireportsource/DomesticJourneyHtml.jasper";
		public static final String touristInfoMeta = "游客查看";
		public static final String sellInfoMeta = "销售查看";
		public static final String specialityMeta = "线路特色";
		public static final String shoppingMallMeta = "购物场所";
		public static final String feeIncludeMeta = "价格包含";
		public static final String feeExcludeMeta = "价格不包含";
		public static final String tipsMeta = "友情提示";
		public static final String arrangementHeader = "行程安排";
		public static final String trafficPostScript = "交通说明：";
		public static final String mealPostScript = "用餐说明：";
		public static final String livePostScript = "住宿说明：";
		public static final String arrangementPostScript = "安排说明：";
		public static final String locationPostScript = "景点信息：";
		public static final String remark = "备注";
		public static final String none = "无";
		public static final String selfPayMeta = "自费项目";
		public static final String serviceStandardHeader = "服务标准";

		public static final String dayFlag = "D";
		// 头部信息行数
		public static final int headLineNum = 100;
		// 脚部信息行数
		public static final int footLineNum = 150;
	}

	public class LocationInfo {
		public static final String jasperRelativePath = "/ireportsource/LocationInfo.jasper";
		// 透明图片的url
		public static final String tansparentUrl = "http://www.travelco.example/GiraReport/images/tansparent.png";
		public static final String tansparentUrlLocal = "http://localhost:8080/GiraReport/images/tansparent.png";
	}

	public static class ProductPlan {
		public static final String jasperRelativePath = "/ireportsource/ProductPlan.jasper";
		public static final String targetFileName = "ProductPlan.pdf";

		public static final String introductionMeta = "推荐";
		public static final String feeIncludeMeta = "价格包含";
		public static final String feeExcludeMeta = "价格不包含";

		public static final String introduction = "产品推介";
		public static final String acceptanceCriteria = "服务标准";
		public static final String feeInclude = "价格包含";
		public static final String feeExclude = "价格不包含";
		public static final String journeyArrangement = "行程安排";
		public static final String remarkInfo = "备注";
		public static final String notice = "注：计调部团队（散客）操作以此计划通知为准，如有变更，务必以书面形式提前通知计调中心，以免发生不必要的损失。";

		public static final String type0 = "  计划通知单";
		public static final String type1 = "  散客计划通知单";
		public static final String type2 = "  团队计划通知单";

		public static final String guestName = "客人姓名";
		public static final String defaultGest = "--名单待告";
		public static final String mealInclude = "用餐说明";
		public static final String noMealInclude = "无";
		public static final String breakfast = "早";
		public static final String lunch = "中";
		public static final String dinner = "晚";
		public static final String money = "元";

		public static final int eatStrLen = 12;

		public static final String paragraphFlag = "●";
		public static final String live = "住宿说明：";
		public static final int liveStrLen = 12;
		public static final int trafficStrLen = 16;

	}

	/**
	 * 获取本机中文件的绝对路径
	 */
	public static String getRealPath(String filePath) {
		// Chooses the root from the os.name property. Any name containing "windows" in lower case
		// maps to D:/, and every other name to /home/. For example, ProductPlan.pdf on Linux
		// becomes /home/ProductPlan.pdf.
		String osName = System.getProperties().getProperty("os.name");
		if (osName.toLowerCase().contains("windows")) {
			return "D:/" + filePath;
		} else {
			return "/home/" + filePath;
		}

	}

	/**
	 * 绘制横线
	 */
	public static String drawLine(int number) {
		// Returns number hyphens; a count of zero or less gives an empty string.
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < number; i++) {
			stringBuilder.append("-");
		}
		return stringBuilder.toString();
	}

	// 游玩日程安排文档获取绝对路径
	public static String getRealPathOfDomesticJourneyPDF() {
		return getRealPath(DomesticJourney.targetFileName);
	}

	// 产品行程安排文档获取绝对路径
	public static String getRealPathOfProductPlanPDF() {
		return getRealPath(ProductPlan.targetFileName);
	}

	/**
	 * 读取html代码，跳过含图片的行
	 */
	public static String readHtmlSimple(String file) {
		String filetext;
		StringBuilder strBuilder = new StringBuilder();
		try {
			FileInputStream inputStream = new FileInputStream(file);
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream, "utf-8");
			BufferedReader reader = new BufferedReader(inputStreamReader);
			String line;
			line = reader.readLine();
			while (line != null) {
				// A line containing the substring img is dropped whole, along with any other text
				// on it. Kept lines get "\n" appended, so non-empty output ends with a newline.
				if (!line.contains("img")) {
					strBuilder.append(line);
					strBuilder.append("\n");
				}
				line = reader.readLine();
			}
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		filetext = strBuilder.toString();
		return filetext;
	}

	/**
	 * 读取html代码
	 */
	public static String readHtml(String file) {
		String filetext;
		StringBuilder strBuilder = new StringBuilder();
		try {
			FileInputStream inputStream = new FileInputStream(file);
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream, "utf-8");
			BufferedReader reader = new BufferedReader(inputStreamReader);
			String line = reader.readLine();
			int imgPlaceIndex = 0;
			int firstQoutIndex = 0;
			int secondQoutIndex = 0;
			while (line != null) {
				// 对图片节点进行处理
				if (line.contains("img") && line.contains("/px")) {
					imgPlaceIndex = line.indexOf("src=");
					firstQoutIndex = line.indexOf("\"", imgPlaceIndex);
					secondQoutIndex = line.indexOf("\"", firstQoutIndex + 1);
					String filePath = line.substring(firstQoutIndex + 1,
							secondQoutIndex);
					// 域名的图片链接
					String pxUrlDomain = pxUrl;
					line = line.replace(filePath, pxUrlDomain);
				}
				strBuilder.append(line);
				strBuilder.append("\n");
				line = reader.readLine();
			}
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		filetext = strBuilder.toString();
		return filetext;
	}

	/**
	 * 读取普通html动态生成pdf,需要将html中存在的图片读取出来
	 *
	 * @param htmlFile
	 *            文件路径
	 */
	public static Map<String, Object> readHtmlWithPic(String htmlFile,
			String fileDir) {
		// 图片转换为以jpg为后缀
		File dir = new File(fileDir);
		// fileDir must be an existing directory, because the loop indexes the array that listFiles
		// returns. Every entry in it gets ".jpg" appended to its name before the HTML is read.
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			file.renameTo(new File(fileDir + File.separator + file.getName()
					+ ".jpg"));

		}
		// 动态读取html文件，并且生成html图片名和实际文件地址对应，以供生成pdf使用
		StringBuilder strBuilder = new StringBuilder();
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			FileInputStream inputStream = new FileInputStream(htmlFile);
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream, "utf-8");
			BufferedReader reader = new BufferedReader(inputStreamReader);
			String line;
			// 图片名与本地文件路径的对应
			Map<String, String> nameAndFile = new HashMap<String, String>();
			line = reader.readLine();
			String currentLine;
			int imgPlaceIndex = 0;
			int firstQoutIndex = 0;
			int secondQoutIndex = 0;
			int i = 0;
			while (line != null) {
				i++;
				currentLine = line;
				// 对图片节点进行处理
				if (line.contains("img")) {
					// Unlike readHtml, this searches for the exact text "img src=" and rewrites
					// every line that contains img.
					imgPlaceIndex = currentLine.indexOf("img src=");
					firstQoutIndex = currentLine.indexOf("\"", imgPlaceIndex);
					secondQoutIndex = currentLine.indexOf("\"",
							firstQoutIndex + 1);
					String file = line.substring(firstQoutIndex + 1,
							secondQoutIndex);
					// 取出图片文件名
					int nameIndex = file.lastIndexOf("/");
					// The name is the part after the last slash, or the whole value when there is
					// no slash.
					String fileName = file.substring(nameIndex + 1,
							file.length());
					// 本地图片的绝对路径
					file = getRealPath(file);
					String contentId = "cid:";
					// px图片以行号编号
					if (fileName.equals("px")) {
						contentId += "px" + i;
					} else {
						contentId += fileName;
					}
					// 替换为cid引用
					line = line.replace(line.substring(firstQoutIndex + 1,
							secondQoutIndex), contentId);
					// Keyed by file name, so images sharing a name keep only the last path. All px
					// images share the single key px.
					nameAndFile.put(fileName, file);
				}
				strBuilder.append(line);
				strBuilder.append("\n");
				line = reader.readLine();
			}
			reader.readLine();
			inputStream.close();
			String filetext = strBuilder.toString();
			// The map is filled only after the whole file has been read, so on an exception the
			// caller gets an empty map.
			map.put(htmlText, filetext);
			map.put(picNameAndFile, nameAndFile);
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

}
