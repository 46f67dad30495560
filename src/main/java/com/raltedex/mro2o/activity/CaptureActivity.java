package com.raltedex.mro2o.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.raltedex.fwidget.view.ToastUtils;
import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.mro2o.event.OrderDetailFinishEvent;
import com.raltedex.mro2o.event.OrderListOperationEvent;
import com.raltedex.seallibrary.api.impl.OrderActionImpl;
import com.raltedex.seallibrary.model.Order;
import com.ypy.eventbus.EventBus;

import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 验证消费码: 用相机拍下顾客的二维码, 识别出消费码后开始服务(消费码找到订单), 成功后打开该订单详情
 */
public class CaptureActivity extends AppCompatActivity
{
    private static final int REQUEST_CAPTURE = 0x1201;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
        {
            try
            {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
            }
            catch (Exception e)
            {
                ToastUtils.show(this, "无法打开相机");
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE)
        {
            return;
        }
        String code = resultCode == RESULT_OK && data != null ? decode(getBitmap(data)) : null;
        if (code == null)
        {
            if (resultCode == RESULT_OK)
            {
                ToastUtils.show(this, "未识别到二维码");
            }
            finish();
        }
        else
        {
            startOrder(code);
        }
    }

    /**
     * 相机返回的图片: extras中的"data"或图片的Uri
     */
    private Bitmap getBitmap(Intent data)
    {
        Object bitmap = data.getExtras() == null ? null : data.getExtras().get("data");
        if (bitmap instanceof Bitmap)
        {
            return (Bitmap) bitmap;
        }
        Uri uri = data.getData();
        if (uri != null)
        {
            try
            {
                InputStream in = getContentResolver().openInputStream(uri);
                try
                {
                    return BitmapFactory.decodeStream(in);
                }
                finally
                {
                    in.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

    private String decode(Bitmap bitmap)
    {
        if (bitmap == null)
        {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        try
        {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText().trim();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private void startOrder(String code)
    {
        // 不知道订单id, 由消费码找到订单
        new OrderActionImpl().orderStart(0, code, new Callback<Order>()
        {
            @Override
            public void onSuccess(Order data)
            {
                if (getIntent().getBooleanExtra("from_order_detail", false))
                {
                    EventBus.getDefault().post(new OrderDetailFinishEvent(true));
                }
                EventBus.getDefault().post(new OrderListOperationEvent(true, ""));
                if (data != null)
                {
                    Intent intent = new Intent(CaptureActivity.this, OrderDetailActivity.class);
                    intent.putExtra(OrderDetailActivity.KEY_ORDER_ID, data.getId());
                    startActivity(intent);
                }
                finish();
            }

            @Override
            public void onFailure(int errorCode, String message)
            {
                ToastUtils.show(getApplicationContext(), message);
                finish();
            }
        });
    }
}
