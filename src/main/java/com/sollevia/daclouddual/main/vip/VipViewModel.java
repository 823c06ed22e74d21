/*
 * Holds the state of the VIP screen: four plan slots, two descriptions, the selected tab and the
 * agreement checkbox, bound to the layout through observable fields and click actions. loadData
 * fetches the product list on an IO thread and applies it on the main thread. selectPlan maps the
 * selected tab to its plan slot and posts it to selectedPlanLive, which the fragment observes to
 * start a purchase.
 */
package com.sollevia.daclouddual.main.vip;

import android.app.Application;
import android.content.Context;

import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;

import com.sollevia.base.base.viewmodel.BaseViewModel;
import com.sollevia.base.action.Action;
import com.sollevia.base.action.ConditionalAction;
import com.sollevia.daclouddual.main.core.ApiFactory;
import com.sollevia.daclouddual.main.data.VipProduct;
import com.sollevia.daclouddual.main.data.request.VipListRequestData;
import com.sollevia.daclouddual.main.switcher.AgreementLinks;
import com.sollevia.kxqp.gs.data.ResponseData;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

public class VipViewModel extends BaseViewModel {
    /**
     * Tab index 0 to 3, mapped by getSelectedPlan to normalPlan1, normalPlan2, seniorPlan1 and
     * seniorPlan2.
     */
    public ObservableField<Integer> selectedTab = new ObservableField<>(0);
    /**
     * Starts false, so the fragment refuses a purchase until toggleAgreement has run once.
     */
    public ObservableField<Boolean> agreed = new ObservableField<>(false) ;

    public ObservableField<VipProduct.VipDes> normalDesc = new ObservableField<>();
    public ObservableField<VipProduct.VipDes> seniorDesc = new ObservableField<>();

    public ObservableField<VipProduct.VipDetailInfo> normalPlan1 = new ObservableField<>();
    public ObservableField<VipProduct.VipDetailInfo> normalPlan2 = new ObservableField<>();

    public ObservableField<VipProduct.VipDetailInfo> seniorPlan1 = new ObservableField<>();
    public ObservableField<VipProduct.VipDetailInfo> seniorPlan2 = new ObservableField<>();



    public MutableLiveData<VipProduct.VipDetailInfo> selectedPlanLive = new MutableLiveData<>();

    public VipViewModel(Application application) {
        super(application);
    }

    public ConditionalAction selectFirstTab = new ConditionalAction<Void>(new Action() {
        @Override
        public void call() {
            // The null check only guards a field that starts at 0; each tab action just stores its
            // fixed index.
            if (selectedTab.get() != null){
                selectedTab.set(0);
            }
        }
    }) ;

    public ConditionalAction selectSecondTab = new ConditionalAction<Void>(new Action() {
        @Override
        public void call() {
            if (selectedTab.get() != null){
                selectedTab.set(1);
            }
        }
    }) ;


    public ConditionalAction selectThirdTab = new ConditionalAction<Void>(new Action() {
        @Override
        public void call() {
            if (selectedTab.get() != null){
                selectedTab.set(2);
            }
        }
    }) ;

    public ConditionalAction selectFourthTab = new ConditionalAction<Void>(new Action() {
        @Override
        public void call() {
            if (selectedTab.get() != null){
                selectedTab.set(3);
            }
        }
    }) ;


    public ConditionalAction toggleAgreement = new ConditionalAction<Void>(new Action() {
        @Override
        public void call() {
            // Flips the checkbox state; a null value is left as it is.
            if (agreed.get() != null){
                agreed.set(!agreed.get());
            }
        }
    }) ;

    public ConditionalAction reportPurchase = new ConditionalAction<Void>(new Action() {
        @Override
        public void call() {
            // Opens the member agreement through the application context.
            AgreementLinks.openMemberAgreement(getApplication());
        }
    }) ;

    public ConditionalAction selectPlan = new ConditionalAction<Void>(new Action() {
        @Override
        public void call() {
            // setValue must run on the main thread; the value is null when the tab is out of range
            // or its slot is still empty.
            selectedPlanLive.setValue(getSelectedPlan());
        }
    }) ;

    /**
     * A null tab or any index outside 0 to 3 falls through to null.
     */
    private VipProduct.VipDetailInfo getSelectedPlan() {
        if (selectedTab.get() != null){
            int index = selectedTab.get();
            switch (index){
                case 0 :
                    return normalPlan1.get() ;
                case 1 :
                    return normalPlan2.get() ;
                case 2:
                    return seniorPlan1.get() ;
                case 3 :
                    return seniorPlan2.get() ;

            }
        }
        return null;
    }

    @Override
    public void loadData(Context context) {
        // The network call blocks, so it runs on an IO thread, and results reach the fields only
        // through postMain.
        ThreadUtils.executeIo(()->{
            loadProducts(context) ;
        });
    }

    private void loadProducts(Context context) {
        try {
            Response<ResponseData<List<VipProduct>>> response = ApiFactory.getInstance()
                    .createApi(context , 30000, 30000, "https://service.example/")
                    .getVipList(new VipListRequestData(context.getPackageName()))
                    .execute() ;
            // Unsuccessful responses, null bodies and IOExceptions leave every field as it was; a
            // null data list is still posted, and applyProducts ignores it.
            if (response != null){
                if (response.isSuccessful() && response.body() != null){

                    List<VipProduct> data = response.body().data ;

                    ThreadUtils.postMain(()->{
                        onProductsLoaded(data);
                    });
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void onProductsLoaded(List<VipProduct> products) {

        applyProducts(products) ;
    }


    /**
     * Needs at least two products: index 0 fills the normal description and plans, index 1 the
     * senior ones, and any extra products are ignored. Each product needs at least two vipList
     * entries, and only the first two are used; null entries or a null desc keep the previous
     * value. Example: a single product changes nothing, and a vipList with one entry leaves that
     * product's plans untouched.
     */
    public void applyProducts(List<VipProduct> products){
        if (products != null && products.size() > 1){
            VipProduct product = products.get(0);
            if (product != null){
                if (product.desc != null){
                    normalDesc.set(product.desc);
                }
                if (product.vipList != null && product.vipList.size() > 1){
                    if (product.vipList.get(0) != null){
                        normalPlan1.set(product.vipList.get(0));
                    }
                    if (product.vipList.get(1) != null){
                        normalPlan2.set(product.vipList.get(1));
                    }
                }
            }
            product = products.get(1);
            if (product != null){
                if (product.desc != null){
                    seniorDesc.set(product.desc);
                }
                if (product.vipList != null && product.vipList.size() > 1){
                    if (product.vipList.get(0) != null){
                        seniorPlan1.set(product.vipList.get(0));
                    }
                    if (product.vipList.get(1) != null){
                        seniorPlan2.set(product.vipList.get(1));
                    }
                }
            }
        }
    }
}
