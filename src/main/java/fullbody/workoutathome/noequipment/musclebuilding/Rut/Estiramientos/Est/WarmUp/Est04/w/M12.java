/*
 * Handles the exercise in slot 12 of WaEnt04. It shows that slot's title and animated image and
 * runs a 100 ms countdown of WaEnt04.timeSerie seconds that updates a seconds label and a reversed
 * progress bar. Controls and onPause never hold the timer; they set flags that the timer reads on
 * each tick before cancelling itself, and play then starts a new timer from the saved remainder.
 * Finishing, or pressing an arrow, plays optional sound and speech and loads P12 or P13 through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.WaEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.p.P13;

public class M12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Raised by pause, info, both arrows and onPause, and cleared only by play; while true, a
     * timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only when an arrow leaves this step; it has the same stopping effect as isPaused.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Title, description, image source and video for slot 12, plus ejercicioNext, the slot 13
     * title spoken when advancing.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Updated on each tick that changes the display; play resumes from it, and it is 0 before the
     * first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Reads slot 12 and the next title from the static fields of WaEnt04.
        ejercicio = WaEnt04.ejercicio12;
        desc = WaEnt04.desc12;
        gif = WaEnt04.gif12;
        video = WaEnt04.video12;
        ejercicioNext = WaEnt04.ejercicio13;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener as the values of the intent extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer = rootView.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Changing the existing params before layout makes the view measure 100 pixels tall.
        params.height = 50 * 2;

        LinearLayout info = rootView.findViewById(R.id.info);

        // The detail screen pauses both the animation and the countdown; only play resumes
        // counting afterward.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Preference keys voz (speech) and pito (whistle) both default to enabled.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());    //para recibir datos de la app

        // Seconds per step; it must be an integer string and nonzero, because ticks divide by
        // duration * 10.
        duration = Integer.parseInt(WaEnt04.timeSerie);

        ////////////////////////  botones /////////////////////////

        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts the new timer from the saved remainder rather than from duration.
                long duration_timer = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(duration_timer, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Since no timer reference is stored, stopping works by each tick checking
                        // these flags and cancelling before any update.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent remaining: duration 60 gives a divisor of 600, so 42000 ms
                            // left becomes 70.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // ttsManager is assigned within onCreateView before the view is returned, so it is
                // set by the time a click arrives.
                if (sharedPref.getBoolean("voz", true)) {
                    String text_say = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text_say);
                }
            }
        });

        ImageView stop = rootView.findViewById(R.id.pausa);
        // Sets isPaused; the timer ends itself on its next tick, keeping timeRemaining for play.
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text_say = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text_say);
                }
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        // Loads P12 after raising both flags, and speaks the pausa string followed by this step's
        // title.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text_say = getResources().getString(R.string.pausa);
                    text_say += ejercicio;
                    ttsManager.initQueue(text_say);
                }
                Fragment fragmento = new P12();
                loadFragment(fragmento);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Loads P13, the same destination reached when the countdown finishes, and speaks
        // ejercicioNext.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text_say = getResources().getString(R.string.pausa);
                    text_say += ejercicioNext;
                    ttsManager.initQueue(text_say);
                }
                Fragment fragmento = new P13();
                loadFragment(fragmento);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree turn makes the falling percentage drain the bar from the far end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Set up before the first countdown, because its finish handler speaks through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed as int and widened: 60 seconds gives 60000 ms.
        long duration_timer = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(duration_timer, 100) {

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
        };
        // Counting starts as soon as the view exists.
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the animation only; the timer waits for play.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Raises isPaused so the countdown stops while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Timer completion: it empties the bar, plays the whistle and speech if enabled, then advances
     * to P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text_say = getResources().getString(R.string.pausa);
            text_say += ejercicioNext;
            ttsManager.initQueue(text_say);
        }
        P13 newFragment = new P13();
        loadFragment(newFragment);
    }

    /**
     * Replaces content_main in the host activity and commits without a back-stack entry; the
     * fragment must be attached for getActivity() to be non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
