/*
 * A rest countdown shown before cool-down exercise 12 from CoolEnt07: it shows that exercise's
 * title and animated GIF, then counts down CoolEnt07.timePause seconds on a text timer and a
 * progress bar before replacing itself with M12. The timer's ticks and the click handlers share
 * three fields: isPaused, isCanceled and timeRemaining. Pause, info and onPause raise isPaused,
 * and left and right also raise isCanceled, so the running timer stops itself on its next tick.
 * The continue button starts a fresh timer from the saved timeRemaining. Spoken cues and the
 * whistle depend on the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.CoolEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.w.M12;

public class P12 extends Fragment {

    // pre-clase
    private GifImageView gifImageView;
    /**
     * Pause length in whole seconds, parsed from CoolEnt07.timePause; the progress formulas divide
     * by it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;

    /**
     * Polled on every tick; once true, the active timer calls cancel() on itself instead of
     * updating the display.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left, written on each running tick and read only by the continue button to
     * restart the countdown where it stopped.
     */
    private long timeRemaining = 0;

    /**
     * Title of the previous exercise, spoken when the left arrow goes back to M11.
     */
    String ejercicio0Name;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //~~~~~~~ ejercicio anterior ~~~~~~~~~~~~~~
        ejercicio0Name = CoolEnt07.ejercicio11;

        //~~~~~~~ ejercicio siguiente ~~~~~~~~~~~~~~
        ejercicioName = CoolEnt07.ejercicio12;
        ejercicioDesc = CoolEnt07.desc12;
        ejercicioGif = CoolEnt07.gif12;
        ejercicioVideo = CoolEnt07.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Glide loads the GIF source into the view, and onStart/onStop and the buttons then start
        // or stop its animation.
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        //transform img en gif
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // The ejer12 icon is tinted dark red and given a 100 px layout height.
        ImageView ejer = (ImageView) view.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final copies of the exercise fields, handed to the detail screen as intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // Opening the detail screen pauses the countdown, and it does not restart by
                // itself on return, so the user has to press continue.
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

        TextView pre = (TextView) view.findViewById(R.id.textPausa);
        pre.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string, before any timer is
        // created.
        duration = Integer.parseInt(CoolEnt07.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains in the opposite direction as the remaining time
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duration in milliseconds for the first timer, for example 30 s gives 30000.
        long millisInfuture = duration*1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so speech plays unless it has been
                // switched off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // on its next tick instead of later firing onFinish navigation from a detached
                // fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead also announces the upcoming exercise, just as the natural end of
                // the countdown does.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                //suiguience fragment
                loadFragment(new M12());
            }
        });

        ImageView reanudar = view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                // The flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;

                // reanudar desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar el proceso del timer
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage formula as the first timer, measured against the
                            // full pause length, not against timeRemaining.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        //suiguience fragment
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // Main countdown with 100 ms ticks, so the display and timeRemaining can be up to about a
        // tenth of a second behind.
        new CountDownTimer(millisInfuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A pause leaves this timer stopped for good; resuming always creates a new timer
                // in the continue handler.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar el proceso del timer
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the whole pause: with duration 30 the
                    // divisor is 300, so 15000 ms left gives 50 and 30000 gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                //pito
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle sounds only when the countdown runs out, not when the arrows
                    // skip.
                    SoundPool.playWhistle(getContext());
                }
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Sets the bar to empty, since the last tick can leave a small non-zero value.
                progressBar.setProgress(0);

                //suiguience fragment
                loadFragment(new M12());
            } // fin onFinish
        }.start();
        return view;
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

    /**
     * Leaving the foreground raises isPaused, so the countdown stops at its next tick and does not
     * resume in onStart.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the content_main container for the given fragment; this needs the fragment to still be
     * attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
