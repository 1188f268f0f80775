/*
 * Runs the screen for the seventh exercise of a day's routine. It loads that exercise's title,
 * description, animation and video from static Dia06 fields, shows the animation with Glide, and
 * counts down Dia06.timeSerie seconds on a rotated progress bar and a seconds label. Click
 * handlers and lifecycle callbacks coordinate through isPaused and isCanceled, and setting either
 * one makes the current timer cancel itself on its next tick. timeRemaining records the last tick
 * so that continue can start a new timer from that point. Completion or next loads P8 and back
 * loads P7, with a whistle and spoken prompts depending on shared preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.p.P8;

public class M7 extends Fragment {

    /**
     * Null until the end of onCreateView; only click handlers and onCountdownFinish read it, and
     * those run later.
     */
    private TTSManager ttsManager = null;
    /**
     * Series length in seconds from Dia06.timeSerie, also used in the progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, back, next and onPause; any timer that sees it set on a tick cancels
     * itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by back and next, always together with isPaused, and cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, initially 0; continue pressed before any tick
     * is recorded therefore starts a timer of zero length.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String desc;
    String ejercicio;
    String gif;
    String video;
    String ejercicioNext;

    public M7() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without being attached; the returned root is placed by the fragment
        // machinery.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio,
                container, false);
        //cargar datos
        ejercicio = Dia06.ejercicio07;
        // The seventh entry's data comes from static Dia06 fields, and ejercicioNext takes the
        // eighth title, which is announced when moving to P8.
        desc = Dia06.desc07;
        gif = Dia06.gif07;
        video = Dia06.video07;
        ejercicioNext = Dia06.ejercicio08;
        TextView titu = rootView.findViewById(R.id.titulo);
        titu.setText(ejercicio);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies capture the current values for the info listener, which passes them as
        // extras to the detail screen.
        final String titulo = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView ejer = rootView.findViewById(R.id.ejer7);
        // Changes the ejer7 view's icon and sets its layout height to 100 pixels before the first
        // layout.
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                // Opening details stops the animation and marks the countdown paused, so it
                // cancels on its next tick and waits for continue after the user returns.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent view = new Intent(getContext(), DetailActCls.class);
                view.putExtra("titulo", titulo);
                view.putExtra("desc", des);
                view.putExtra("gif", g);
                view.putExtra("video", v);
                startActivity(view);
            }
        });
        // "voz" toggles spoken prompts and "pito" toggles the whistle, and both default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException for a non-numeric timeSerie, which aborts
        // creation of the view.
        duration = Integer.parseInt(Dia06.timeSerie);
        ImageView start = rootView.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue resets both flags and creates a new timer, because the earlier one has
                // cancelled itself and is not restarted.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // resume the countdown timer
                long timeRemaining = M7.this.timeRemaining;
                // The start value was copied into a local that shadows the field at the time of
                // the click, while each tick of this timer stores progress back through M7.this.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Cancelling from onTick delays a pause by up to one 100 ms interval, and
                        // it leaves the last label and bar values on screen.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // millisUntilFinished / (duration * 10) maps the remaining time onto
                            // 100 down to 0; with duration 40, 40000 / 400 = 100 at the start,
                            // 20000 / 400 = 50 at the midpoint, and 0 at the end.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M7.this.timeRemaining = millisUntilFinished;

                        }
                    }
                    @Override
                    public void onFinish() {
                        // A resumed timer also ends through onCountdownFinish.
                        onCountdownFinish();
                    }
                }.start();
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    // When voice is on, the continue prompt is spoken after the timer has started.
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });
        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause stops only through isPaused and leaves isCanceled untouched.
                gifImageView.stopAnimation();
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });
        // Atrás
        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Raising both flags before navigating makes the running timer cancel on its next
                // tick.
                isPaused = true;
                isCanceled = true;
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // The pausa string and this exercise's title are joined without any separator.
                    ttsManager.initQueue(pause + ejercicio);
                }
                // Back returns to P7.
                P7 fragment = new P7();
                loadFragment(fragment);
            }
        });
        // Siguiente
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Next stops the timer in the same way, announces the eighth title and loads P8.
                isPaused = true;
                isCanceled = true;
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause + ejercicioNext);
                }
                P8 fragment = new P8();
                loadFragment(fragment);

            }

        });
        // The bar and the label are assigned here, before the first timer starts, because its
        // onTick writes to both.
        progressBar = rootView.findViewById(R.id.progressBar);
        // rotar el progreso de abajo hacia arriba
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // The manager is created after the listeners are set, which is enough because they only
        // fire once onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The multiplication is done in int and then widened; 40 seconds gives 40000 ms.
        long millisInFuture = duration * 1000;
        // The first timer ticks every 100 ms and writes timeRemaining directly, since no local
        // variable shadows the field here.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts when the fragment becomes visible again, while the countdown
        // stays stopped as long as isPaused remains set.
        gifImageView.startAnimation();
    }
    /*
    if has stopped screen
     */
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown at its next tick, and continue resumes it from
        // timeRemaining.
        isPaused = true;
    }


    /**
     * Called from onFinish of either timer. It empties the bar, plays the whistle if "pito" is on,
     * speaks the next title if "voz" is on, and loads P8.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        //sonido silvato
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        //voz
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pause + ejercicioNext);
        }
        P8 fragment = new P8();
        loadFragment(fragment);
    }

    /**
     * Replaces the content of the host activity's content_main container and needs this fragment
     * to be attached when called. The change is committed asynchronously and is not placed on the
     * back stack.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
