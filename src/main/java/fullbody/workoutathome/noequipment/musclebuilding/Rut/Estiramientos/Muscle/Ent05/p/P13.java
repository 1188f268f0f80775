/*
 * Shows the rest screen that comes before the exercise read from M05Act's ejercicio13 fields. It
 * shows that exercise's name and GIF, counts down M05Act.timePause seconds on a text view and a
 * rotated progress bar, and when time runs out it swaps itself for M13 inside content_main. The
 * listeners and the countdown timers work through three shared fields. isPaused and isCanceled
 * tell a running timer to cancel on its next tick, and timeRemaining lets play start a fresh timer
 * where the last one stopped. Back returns to M12 and skip jumps to M13, each with an optional
 * spoken cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.M05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.w.M13;

public class P13 extends Fragment {

    /**
     * Seconds of rest from M05Act.timePause. A zero value would make the progress formula divide
     * by zero, so it has to be positive.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Raised by pause, info, back, skip and onPause. Any timer that ticks while it is true cancels
     * itself without touching the views.
     */
    private boolean isPaused = false;
    /**
     * Raised only by back and skip, so a timer that keeps ticking after this fragment is replaced
     * stops instead of counting on.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent unpaused tick, which is where the play button's new
     * timer starts. It is 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is spoken when going back to M12; the rest describe the exercise on this
     * screen.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M05Act.ejercicio12;
        ejercicioName = M05Act.ejercicio13;
        ejercicioDesc = M05Act.desc13;
        ejercicioGif = M05Act.gif13;
        ejercicioVideo = M05Act.video13;



        TextView nameEjercicioText = rootView.findViewById(R.id.titulo);
        nameEjercicioText.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer13 indicator with SRC_IN, which keeps the icon's outline but paints it in
        // that single color, and sets its layout height to 100 pixels.
        ImageView red = (ImageView) rootView.findViewById(R.id.ejer13);
        red.setImageResource(R.drawable.ic_ejercicios);

        red.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = red.getLayoutParams();
        params.height = 100;

        // Final locals so the anonymous click listener can capture the exercise data.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        final LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the countdown like the pause button, so on return the
                // timer stays stopped until play is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Supplies "voz", which gates the TTS calls, and "pito", which gates the whistle; both
        // default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String time = M05Act.timePause;
        // A non-numeric timePause throws NumberFormatException here.
        duration = Integer.parseInt(time);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar so it empties toward the opposite end as the count
        // falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A 20-second pause, for example, becomes 20000 ms. The multiplication happens in int
        // before widening to long.
        long millisInFuture = duration * 1000;

        ImageView op = (ImageView) rootView.findViewById(R.id.pausa);
        op.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Just the flag: the running timer notices it on its next tick and cancels,
                // keeping timeRemaining at its last stored value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView back = (ImageView) rootView.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With both flags set, the old timer cancels on its next tick instead of counting
                // on after M12 replaces this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });

        ImageView omitir = (ImageView) rootView.findViewById(R.id.right);
        omitir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });

        ImageView play = (ImageView) rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer from timeRemaining; both flags were reset first so it does not
                // cancel on its first tick. Finishing here only loads M13, without whistle or
                // voice.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: duration 20 with 10000 ms left gives 10000 / 200 = 50,
                            // against 20000 / 200 = 100 at the start.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Opening countdown, begun as the view is built, so the rest period starts on its own.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled ) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Only this first timer plays the whistle and speaks the exercise name on
                // finishing.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Resumes the GIF when the fragment becomes visible; the countdown waits for play after
        // any pause.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing the fragment stops the countdown, so it cannot load M13 while the screen is in
        // the background.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main through the host activity's fragment manager;
     * getActivity() needs this fragment to be attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main,fragment);
        ft.commit();
    }
}
