/*
 * Groups child Transition objects into one transition that plays them either together or one after
 * another, depending on playTogether. Start delay, interpolator, path motion, targets and
 * cancellation are forwarded to the current children. The interpolator, resume, path motion and
 * epicenter calls also set bits in changeFlags, so addTransition can replay them on children added
 * later. Value capture and animator creation delegate to each child, and createAnimators folds the
 * set's duration into the child durations. start attaches a shared ChildStartListener to every
 * child, then either starts them all or chains each child to the next and starts the first.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public final class TransitionSet extends Transition {
    /**
     * Child transitions in play order. Each added child gets this set as its parent.
     */
    public ArrayList children;
    /**
     * When true, all children start at once and each one receives the set's duration. When false,
     * they run in list order and only the first child receives it.
     */
    public boolean playTogether;
    public int childCount;
    public boolean started;
    // Bit flags of settings applied to this set that are passed on to added children.
    public int changeFlags;


    @Override
    public final void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        // A negative delay is not forwarded. addTransition makes the same check, passing the delay
        // on only when it is zero or more.
        if (startDelay >= 0L) {
            ArrayList arrayList = this.children;
            if (arrayList != null) {
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    ((Transition) this.children.get(i)).setStartDelay(startDelay);
                }
            }
        }
    }

    @Override
    public final void setEpicenterCallback(EpicenterCallback callback) {
        // Bit 8 records that an epicenter callback was set. Children added afterwards get
        // setEpicenterCallback(null) in addTransition.
        this.changeFlags |= 8;
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            ((Transition) this.children.get(i)).setEpicenterCallback(callback);
        }
    }

    @Override
    public final void setInterpolator(TimeInterpolator timeInterpolator) {
        // Bit 1 records a custom interpolator so that addTransition can give it to later children.
        // The set also keeps it in interpolator.
        this.changeFlags |= 1;
        ArrayList arrayList = this.children;
        if (arrayList != null) {
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                ((Transition) this.children.get(i)).setInterpolator(timeInterpolator);
            }
        }
        this.interpolator = timeInterpolator;
    }

    @Override
    public final void setPathMotion(FontRequest pathMotion) {
        super.setPathMotion(pathMotion);
        this.changeFlags |= 4;
        if (this.children != null) {
            for (int i = 0; i < this.children.size(); i++) {
                ((Transition) this.children.get(i)).setPathMotion(pathMotion);
            }
        }
    }

    @Override
    public final void resume() {
        // Bit 2 makes addTransition call resume on children added after this point.
        this.changeFlags |= 2;
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            ((Transition) this.children.get(i)).resume();
        }
    }

    @Override
    public final void setDuration(long duration) {
        // Only the set's own duration is stored here. Children receive it later, in
        // createAnimators.
        this.duration = duration;
    }

    @Override
    public final String toIndentedString(String str) {
        // Each child goes on its own line with two more spaces of indent, so a set printed with ""
        // shows its children at two spaces and its grandchildren at four.
        String indentedString = super.toIndentedString(str);
        for (int i = 0; i < this.children.size(); i++) {
            indentedString = indentedString + "\n" + ((Transition) this.children.get(i)).toIndentedString(str.concat("  "));
        }
        return indentedString;
    }

    /**
     * Links the parent and replays onto the new child the settings already applied to the set. A
     * start delay of zero or more is passed on, and bits 1, 2 and 4 of changeFlags pass on the
     * interpolator, resume and path motion. Bit 8 calls setEpicenterCallback(null).
     */
    public final void addTransition(Transition transition){
        this.children.add(transition);
        transition.parent = this;
        long j = this.startDelay;
        if (j >= 0) {
            transition.setStartDelay(j);
        }
        if ((this.changeFlags & 1) != 0) {
            transition.setInterpolator(this.interpolator);
        }
        if ((this.changeFlags & 2) != 0) { 
            transition.resume();
        }
        if ((this.changeFlags & 4) != 0) {
            transition.setPathMotion(this.pathMotion);
        }
        if ((this.changeFlags & 8) != 0) {
            transition.setEpicenterCallback(null);
        }
    }

    @Override
    public final void cancel() {
        super.cancel();
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            ((Transition) this.children.get(i)).cancel();
        }
    }

    @Override
    public final void captureStartValues(TransitionValues transitionValues) {
        View view = transitionValues.view;
        // The set must accept the view before any child is asked. Each child that also accepts it
        // records its values and is added to targets, which then lists the children that captured
        // values for this view.
        if (isValidTarget(view)) {
            Iterator it = this.children.iterator();
            while (it.hasNext()) {
                Transition transition = (Transition) it.next();
                if (transition.isValidTarget(view)) {
                    transition.captureStartValues(transitionValues);
                    transitionValues.targets.add(transition);
                }
            }
        }
    }

    @Override
    public final void captureIdValues(TransitionValues transitionValues) {
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            ((Transition) this.children.get(i)).captureIdValues(transitionValues);
        }
    }

    @Override
    public final void captureEndValues(TransitionValues transitionValues) {
        View view = transitionValues.view;
        if (isValidTarget(view)) {
            Iterator it = this.children.iterator();
            while (it.hasNext()) {
                Transition transition = (Transition) it.next();
                if (transition.isValidTarget(view)) {
                    transition.captureEndValues(transitionValues);
                    transitionValues.targets.add(transition);
                }
            }
        }
    }

    @Override
    public final Transition clone() {
        // A fresh list holds cloned children reparented to the copy, so the two sets never share
        // child objects.
        TransitionSet transitionSet = (TransitionSet) super.clone();
        transitionSet.children = new ArrayList();
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            Transition clone = ((Transition) this.children.get(i)).clone();
            transitionSet.children.add(clone);
            clone.parent = transitionSet;
        }
        return transitionSet;
    }

    @Override
    public final void createAnimators(ViewGroup sceneRoot, TransitionValuesMaps startValues, TransitionValuesMaps endValues, ArrayList startValuesList, ArrayList endValuesList) {
        long duration = this.duration;
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            Transition transition = (Transition) this.children.get(i);
            // A positive set duration is added to a child's own positive duration, or replaces a
            // duration that is zero or less. For example, a set of 300 and a child of 200 give
            // 500, and a set of 300 and a child of 0 give 300. Sequential sets apply this only to
            // child 0.
            if (duration > 0 && (this.playTogether || i == 0)) {
                long j = transition.duration;
                if (j > 0) {
                    transition.setDuration(j + duration);
                } else {
                    transition.setDuration(duration);
                }
            }
            transition.createAnimators(sceneRoot, startValues, endValues, startValuesList, endValuesList);
        }
    }

    @Override
    public final void addTarget(View view) {
        super.addTarget(view);
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            ((Transition) this.children.get(i)).addTarget(view);
        }
    }

    @Override
    public final Transition addListener(TransitionListener transitionListener) {
        super.addListener(transitionListener);
        return this;
    }

    @Override
    public final void removeTarget(View view) {
        super.removeTarget(view);
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            ((Transition) this.children.get(i)).removeTarget(view);
        }
    }

    @Override
    public final void start() {
        // An empty set runs its own animators and ends at once, so it completes without any child.
        if (this.children.isEmpty()) {
            runAnimators();
            end();
            return;
        }
        // One listener instance, pointing back at this set, is attached to every child. childCount
        // then records how many children it was attached to.
        ChildStartListener childStartListener = new ChildStartListener();
        childStartListener.transitionSet = this;
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            ((Transition) it.next()).addStartListener(childStartListener);
        }
        this.childCount = this.children.size();
        if (!this.playTogether) {
            // Sequential: each child starts the next one when it is done.
            int i = 1;
            while (i < this.children.size()) {
                Transition transition = (Transition) this.children.get(i - 1);
                Transition transition2 = (Transition) this.children.get(i);
                transition.addStartListener(new ChildStartListener(transition2));
                i++;
            }
            // Only the first child is started here; the later ones rely on the chained listeners
            // added above.
            Transition transition3 = (Transition) this.children.get(0);
            if (transition3 != null) {
                transition3.start();
                return;
            }
            return;
        }
        Iterator it2 = this.children.iterator();
        while (it2.hasNext()) {
            ((Transition) it2.next()).start();
        }
    }
}
