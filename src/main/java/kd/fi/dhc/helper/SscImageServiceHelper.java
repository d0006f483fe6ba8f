/*
 * Opens a bill's images in the enabled image system, or shows a tip notification when nothing can
 * be shown. viewphoto first checks that an enabled image config exists. When the related-view
 * application parameter is on and the config number is "FPY", it collects the images of the bill
 * and of all its source bills found through the conversion tracker. Otherwise, or when there are
 * no source bills, it falls back to the single imageNumber passed in. In every branch the result
 * is either an opened URL or a notification.
 */
package kd.fi.dhc.helper;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.param.AppParam;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.bos.servicehelper.image.ImageServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.util.StringUtils;

/**
 * 单据显示第三方影像
 */
public class SscImageServiceHelper {

	/**
	 * Image-map records whose imagestate equals this value are skipped when the image string is
	 * built.
	 */
	private final static String NO_IMAGE_VALUE = "0";
	private final static char COMMA = ',';

	/**
	 * 查看影像
	 * @param imageNumber 图片number
	 * @param billId 单据id
	 * @param billType 单据类型
	 * @param view IFormView
	 */
	public static void viewphoto(String imageNumber, String billId, String billType, IFormView view) {
		String userID = String.valueOf(RequestContext.get().getUserId());
		String userName = String.valueOf(RequestContext.get().getUserName());
		String message = ResManager.loadKDString("单据无影像，请先上传影像。", "SscImageServiceHelper_1", "fi-dhc-common");
		//单据无影像，请先上传影像。
		// 启用的影像系统
		QFilter enableFilter = new QFilter("enable", "=", "A");
		// Only the number of the first enabled config is used, even if several are enabled.
		DynamicObject imageConfig = BusinessDataServiceHelper.loadSingle("bas_imageconfig", "number", new QFilter[]{enableFilter});
		if (imageConfig == null) {
			// 无可用的影像系统。
			view.showTipNotification(ResManager.loadKDString("无可用的影像系统。", "SscImageServiceHelper_0","fi-dhc-common"));
			return;
		}
		String imageSys = imageConfig.getString("number");

		AppParam param = new AppParam("18XSXYEL8//U", RequestContext.get().getOrgId());

		Object isrelatedview = SystemParamServiceHelper.loadAppParameterFromCache(param, "isrelatedview");
		// Both conditions must hold: the parameter is present and true, and the image system
		// number is "FPY". Otherwise control goes straight to the single-image path.
		if (isrelatedview != null && (boolean) isrelatedview // 关联查看其他单据影像，参数开启
				&& "FPY".equals(imageSys)) {    // 影像系统为 FPY
			// 查询单据的所有来源单据
			Map<String, HashSet<Long>> sourceBills = BFTrackerServiceHelper.findSourceBills(billType, new Long[]{Long.valueOf(billId)});
			if (sourceBills != null && sourceBills.size() > 0) {
				Collection<HashSet<Long>> values = sourceBills.values();
				HashSet<Long> billids = new HashSet<>(16);
				for (HashSet<Long> hashSet : values) {
					if (hashSet != null) {
						billids.addAll(hashSet);
					}
				}

				// The bill's own id is added only when source bills exist. With no sources, this
				// branch is skipped and the single imageNumber is used instead.
				if (billids.size() > 0) {
					billids.add(Long.valueOf(billId));
					// Ids are turned into strings before filtering on billid.
					QFilter billidsFilter = new QFilter("billid", "in", billids.stream().map(Objects::toString).collect(Collectors.toSet()));
					// 查询来源单据的影像附属实体
					DynamicObject[] billimagemaps = BusinessDataServiceHelper.load("task_billimagemap"
							, "id,billid,billtype,imagenumber,imagestate"
							, new QFilter[]{billidsFilter});
					if (billimagemaps != null && billimagemaps.length != 0) {
						StringBuilder imageString = new StringBuilder();
						// 拼影像串
						for (DynamicObject billimagemap : billimagemaps) {
							if (!NO_IMAGE_VALUE.equals(billimagemap.getString("imagestate"))) {
								// Each image number is followed by a comma, so numbers a and b
								// give "a,b," with a trailing comma.
								imageString.append(billimagemap.getString("imagenumber")).append(COMMA);
							}
						}
						if (imageString.length() == 0) {
							view.showTipNotification(message);
							return;
						}
						String url = ImageServiceHelper.viewPhoto(imageString.toString(), userID, userName);

						if (StringUtils.isEmpty(url)) {
							view.showTipNotification(message);
							return;
						}
						view.openUrl(url);
						return;
					} else {
						// 暂无影像附属实体
						view.showTipNotification(message);
						return;
					}
				}
			} // ### 查询来源单据结束，进入影像查看 ###
		} // ### end FPY ###

		// A blank imageNumber on the fallback path shows the "no image" message instead of calling
		// the image service.
		if (StringUtils.isEmpty(imageNumber)) {
			view.showTipNotification(message);
			return;
		}

		String url = ImageServiceHelper.viewPhoto(imageNumber, userID, userName);
		if (StringUtils.isEmpty(url)) {
			view.showTipNotification(message);
		} else {
			view.openUrl(url);
		}
	}
}
