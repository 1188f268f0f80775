/*
 * Counts down the rest before exercise 11, using the same flow as the other pause screens with the
 * data indices shifted by one. The name, description, GIF and video come from M7_2Activity's
 * number-11 static fields, and the previous exercise's name from ejercicio10. isPaused and
 * isCanceled let any button stop a live timer at its next tick, and timeRemaining carries the
 * remaining milliseconds into the timer that Continue creates. Moving back loads M10; moving
 * forward, or either timer ending, loads M11 into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.M7_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.w.M11;

public class P11 extends Fragment {

    /**
     * Default preferences holding the "voz" and "pito" switches, both read with true as the
     * fallback.
     */
    private SharedPreferences sharedPref;
    /**
     * Whole seconds of rest from timePause. It also sets the progress scale: full duration maps to
     * 100.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;

    /**
     * ejercicio0Name is exercise 10, spoken on the back button. ejercicioName is exercise 11,
     * spoken going forward and at the end of the rest.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Raised by pause, info, navigation and onPause, and lowered only by Continue.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the back and forward buttons.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every active tick. It stays 0 if Continue is pressed before the first tick,
     * giving a timer of zero length.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    /**
     * Builds the screen and starts the first timer immediately, so the rest runs from view
     * creation.
     */
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view;
        view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = M7_2Activity.ejercicio10;
        ejercicioName = M7_2Activity.ejercicio11;
        ejercicioDesc = M7_2Activity.desc11;
        ejercicioGif = M7_2Activity.gif11;
        ejercicioVideo = M7_2Activity.video11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = view.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // The tint replaces the icon's colors with dark red. The 100 set below is a pixel height.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        layoutParams.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout view_workout_detail =  view.findViewById(R.id.info);
        view_workout_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing the details freezes the countdown through isPaused; resuming needs the
                // Continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent actividad11 = new Intent(getContext(), DetailActCls.class);
                actividad11.putExtra("titulo", titu);
                actividad11.putExtra("desc", des);
                actividad11.putExtra("gif", g);
                actividad11.putExtra("video", v);
                startActivity(actividad11);
            }
        });

        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException when timePause holds anything but an integer string.
        duration = Integer.parseInt(M7_2Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar shrink toward the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The seconds are converted to milliseconds with int arithmetic, then widened.
        long durationPremium = duration*1000;

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView ejercicioAnterior = view.findViewById(R.id.left);
        ejercicioAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the live timer cancel itself on its next tick, so its onFinish
                // never loads M11 over the M10 loaded here.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String anterior= ejercicio0Name;
                    ttsManager.initQueue(anterior);
                }
                loadFragment(new M10());
            }
        });

        ImageView ejercicioSiguiente = view.findViewById(R.id.right);
        ejercicioSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente= ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                loadFragment(new M11());
            }
        });

        final ImageView buttonContinuar = view.findViewById(R.id.continuar);


        buttonContinuar.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                // Both flags are cleared first; the new timer below would cancel at once if either
                // stayed set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continues from timeRemaining with a fresh timer. Example: with duration 20 and
                // 7,550 ms left, the text shows 7 and progress is 7550 / 200 = 37.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example with duration 20: 20,000 ms left gives 100, 10,000 gives 50,
                            // under 200 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This path loads M11 directly, without the whistle or spoken name that
                        // the first timer adds.
                        loadFragment(new M11());
                    }
                };
                timer.start();
            }
        });

        // The first timer covers the whole rest and ticks every 100 ms.
        CountDownTimer timer = new CountDownTimer(durationPremium, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished /1000));
                    int progress = (int) (millisUntilFinished / ((duration)*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // Whistle only when "pito" is not stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }
                // Clears the bar, since the last tick can leave it just above zero.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays halted until Continue.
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
        // Sets the shared flag so the live timer stops on its next tick while the screen is
        // hidden.
        isPaused = true;
    }
    /**
     * Swaps the fragment in content_main. The fragment must be attached, because the manager comes
     * from getActivity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
        t.replace(R.id.content_main, fragment);
        t.commit();
    }
}
