/*
 * Maps layout resource ids of seven layouts to their concrete binding classes. A static table
 * turns each layout id into a local number from 1 to 7. getDataBinder switches on that number,
 * checks that the root view carries the matching layout tag, and constructs the binding over that
 * view. Layouts missing from the table yield null, and collectDependencies returns two further
 * mappers listed alongside this one.
 */
package com.galtenor.account.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galtenor.account.databinding2.AccountConfirmBindingImpl;
import com.galtenor.account.databinding2.AccountInfoBindingImpl;
import com.galtenor.account.databinding2.LoginAccountBindingImpl;
import com.galtenor.account.databinding2.PasswordBindingImpl;
import com.galtenor.account.databinding2.RegisterAccountBindingImpl;
import com.galtenor.account.databinding2.ResetPwdBindingImpl;
import com.galtenor.account.databinding2.WriteOffAccountBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class AccountDataBinderMapper extends DataBinderMapper {
  /**
   * Keyed by R.layout id, with values 1 to 7. SparseIntArray.get returns 0 for a missing key,
   * which is why getDataBinder treats only values above 0 as known layouts. The capacity of 7
   * matches the seven entries put below.
   */
  private static final SparseIntArray layoutIdLookup = new SparseIntArray(7);
  static {
    layoutIdLookup.put(R.layout.account_fragment_forget_confirm, 1);
    layoutIdLookup.put(R.layout.account_fragment_login_pwd, 2);
    layoutIdLookup.put(R.layout.account_fragment_register_pwd_confirm_code, 3);
    layoutIdLookup.put(R.layout.account_fragment_reset_pwd, 4);
    layoutIdLookup.put(R.layout.account_fragment_write_off, 5);
    layoutIdLookup.put(R.layout.account_layout_login_account, 6);
    layoutIdLookup.put(R.layout.account_layout_password_input, 7);
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: an id missing from the table gives 0, skips the whole block and reaches the final
    // return null.
    int localizedLayoutId = layoutIdLookup.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root of each known layout must carry its tag. A missing tag throws a RuntimeException,
      // and a tag naming a different layout throws an IllegalArgumentException from the matching
      // case below.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The expected tag is "layout/" plus the layout name plus "_0". Calling equals on the
          // literal also makes any non-String tag fail the match instead of throwing.
          if("layout/account_fragment_forget_confirm_0".equals(tag)) {
            return new AccountConfirmBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for account_fragment_forget_confirm is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/account_fragment_login_pwd_0".equals(tag)) {
            return new LoginAccountBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for account_fragment_login_pwd is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/account_fragment_register_pwd_confirm_code_0".equals(tag)) {
            return new RegisterAccountBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for account_fragment_register_pwd_confirm_code is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/account_fragment_reset_pwd_0".equals(tag)) {
            return new ResetPwdBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for account_fragment_reset_pwd is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/account_fragment_write_off_0".equals(tag)) {
            return new WriteOffAccountBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for account_fragment_write_off is invalid. Received: " + tag);
        }
        case  6: {
          // Note the pairing: account_layout_login_account builds AccountInfoBindingImpl, while
          // account_fragment_login_pwd in case 2 builds LoginAccountBindingImpl.
          if("layout/account_layout_login_account_0".equals(tag)) {
            return new AccountInfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for account_layout_login_account is invalid. Received: " + tag);
        }
        case  7: {
          if("layout/account_layout_password_input_0".equals(tag)) {
            return new PasswordBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for account_layout_password_input is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // For a multi-view root, a null or empty array returns null before any lookup. Otherwise only
    // the first view's tag is checked, and every path that does not throw returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdLookup.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 fits the two mappers added: the data binding library's base adapters
    // mapper and the library module's mapper. A new list is built on each call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.galtenor.library.LibraryBinderMapper());
    return result;
  }
}
