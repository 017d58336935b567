/*
 * Checks and requests READ_CONTACTS for SmsContactsFragment and routes the outcome to its
 * annotated handlers. loadContactsWithPermissionCheck either loads at once, shows a rationale
 * holding a PermissionRequest, or asks the system directly. The fragment must forward
 * onRequestPermissionsResult here so the answer reaches loadContacts or a denial handler.
 */
package cn.com.belterix.sms.sender.outer.contact;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SmsContactsFragmentPermissionsDispatcher
{
    /**
     * Request code that ties each request to its answer; results with any other code are ignored.
     */
    private static final int REQUEST_LOADCONTACTS = 46;
    private static final String[] PERMISSION_LOADCONTACTS = new String[] {"android.permission.READ_CONTACTS"};

    private SmsContactsFragmentPermissionsDispatcher()
    {
    }

    static void loadContactsWithPermissionCheck(SmsContactsFragment target)
    {
        if(PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_LOADCONTACTS))
        {
            target.loadContacts();
        }
        else if(PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOADCONTACTS))
        {
            target.showRationale(new SmsContactsFragmentLoadContactsPermissionRequest(target));
        }
        else
        {
            target.requestPermissions(PERMISSION_LOADCONTACTS, REQUEST_LOADCONTACTS);
        }

    }

    static void onRequestPermissionsResult(SmsContactsFragment target, int requestCode, int[] grantResults)
    {
        if(requestCode == REQUEST_LOADCONTACTS)
        {
            if(PermissionUtils.verifyPermissions(grantResults))
            {
                target.loadContacts();
            }
            else
            {
                // A denial with no rationale to show is treated as never-ask-again and leads to
                // the settings prompt; otherwise the plain denial warning is shown.
                if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOADCONTACTS))
                {
                    target.showNeverAskForStorage();
                }
                else
                {
                    target.showDeniedForStorage();
                }
            }
        }

    }

    /**
     * Handed to the rationale dialog. It holds the fragment weakly so a pending dialog does not
     * keep a destroyed fragment alive, and both actions do nothing once the fragment is gone.
     */
    private static final class SmsContactsFragmentLoadContactsPermissionRequest implements PermissionRequest
    {
        private final WeakReference<SmsContactsFragment> weakTarget;

        private SmsContactsFragmentLoadContactsPermissionRequest(SmsContactsFragment target)
        {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed()
        {
            SmsContactsFragment target = this.weakTarget.get();
            if(target == null)
            {
                return;
            }

            // Proceeding sends the same request with the same code, so the answer comes back
            // through onRequestPermissionsResult.
            target.requestPermissions(PERMISSION_LOADCONTACTS, REQUEST_LOADCONTACTS);
        }

        @Override
        public void cancel()
        {
            SmsContactsFragment target = this.weakTarget.get();
            if(target == null)
            {
                return;
            }

            target.showDeniedForStorage();
        }
    }
}
