/*
 * Shows a timed rest before the exercise whose name, description, GIF and video come from Dia24's
 * fields numbered 13, and then loads M13. onCreateView copies those values and the rest length
 * from Dia24, hooks up the controls, and starts a countdown with 100 ms ticks. The controls and
 * the timers communicate only through isPaused, isCanceled and timeRemaining. A control raises a
 * flag, the live timer cancels itself at its next tick, and play builds a new timer from the
 * remembered time. Every exit from the screen goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.w.M13;

public class P13 extends Fragment {

    /**
     * Its animation follows the pause state: the lifecycle methods and the pause, info and play
     * buttons start or stop it alongside the flag.
     */
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause, info, left and right buttons and by onPause, and lowered only by play.
     * Every tick of either timer checks it and cancels that timer when it is raised.
     */
    private boolean isPaused = false;
    /**
     * Raised only when the left or right button leaves the screen. It halts a timer exactly like
     * isPaused, and play lowers it again.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved on each running tick. Play resumes from this value, so a pause
     * at 8.4 s continues from within 100 ms of 8.4 s.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is Dia24.ejercicio12, which is announced when the left button goes back to
     * M12. ejercicioName names the exercise after this rest.
     */
    String ejercicioName, ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // This screen uses index 13 of Dia24 and keeps index 12's name for the back button.
        ejercicio0Name = Dia24.ejercicio12;
        ejercicioName = Dia24.ejercicio13;
        ejercicioDesc = Dia24.desc13;
        ejercicioGif = Dia24.gif13;
        ejercicioVideo = Dia24.video13;

        //titulo ejercicio
        TextView item_text = v.findViewById(R.id.titulo);
        item_text.setText(ejercicioName);

        // GIF ejercicio
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //imagen alternativo lateral
        ImageView item_alternativo = v.findViewById(R.id.ejer13);
        item_alternativo.setImageResource(R.drawable.ic_ejercicios);
        // With SRC_IN the icon keeps its outline but takes on the red colour.
        item_alternativo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        //Cambiar tamaño imagen alternativa
        ViewGroup.LayoutParams params2 = item_alternativo.getLayoutParams();
        // The value is in pixels, not dp, because LayoutParams heights are pixel sizes.
        params2.height = 100;

        //boton info
        final String titu = ejercicioName;
        // Final copies are taken so the anonymous info listener can capture them.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Raising isPaused cancels the countdown at its next tick, so the rest cannot
                // expire behind the detail screen. The user presses play to continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }

        });

        //Set textPausa
        TextView text = v.findViewById(R.id.textPausa);
        // timePause is parsed as whole seconds, and text that is not a number throws here and the
        // screen is never built.
        text.setText(R.string.preparate);

        //Shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Set duration
        duration = Integer.parseInt(Dia24.timePause);

        //Set progressbar
        progressBar = v.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar shrink from the other end as its value drops.
        progressBar.setRotation(180);

        //Set timer
        textView = v.findViewById(R.id.timer);

        //iniciar tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The rest in milliseconds. The int product duration * 1000 is widened to long.
        long progressBarTime = duration * 1000;

        //boton pausa
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // A missing "voz" preference counts as true, so speech is on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //boton left
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised so the live timer halts on its next tick instead of
                // continuing after M12 has taken over.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M12());
            }
        });

        //boton right
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps past the rest: the coming exercise is announced and M13 loads immediately,
                // skipping the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());

            }
        });

        //boton play
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Play creates a new timer sized to timeRemaining, since the previous timer
                // stopped itself once a flag was raised.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The bar shows the percentage left. For example, with a 20 s rest and
                            // 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M13());
                    }

                }.start();
            }
        });

        //Set CountdownTimer
        new CountDownTimer(progressBarTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    // Truncating division shows 0 during the last second, for example 999 / 1000 =
                    // 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle sounds unless "pito" has been saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The bar is forced to 0 instead of trusting whatever the last tick left.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }

        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Going into the background halts the countdown. Since only play clears isPaused, the rest
        // stays stopped on return until play is pressed.
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main without a back-stack entry, so Back skips this
     * screen. getActivity() is used, so this fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
