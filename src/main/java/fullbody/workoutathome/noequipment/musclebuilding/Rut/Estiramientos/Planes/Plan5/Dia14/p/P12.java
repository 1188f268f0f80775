/*
 * Shows the rest countdown that comes before exercise 12 of Dia14, with the exercise title, its
 * animated gif and buttons for info, pause, continue, previous and next. The exercise data are
 * read from static fields of Dia14 when the view is created, and the rest length is
 * Dia14.timePause in seconds. A timer ticking every 100 ms updates the seconds label and the
 * progress bar and saves what is left in timeRemaining. The pause, info, navigation and lifecycle
 * paths only set isPaused or isCanceled, and the running timer cancels itself on its next tick.
 * Continue starts a new timer from timeRemaining, and a countdown that ends replaces this fragment
 * with M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.w.M12;

/**
 * The timer callbacks and the click listeners share the fields below, so every stop or resume goes
 * through isPaused, isCanceled and timeRemaining.
 */
public class P12 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds; it also sets the divisor used for the progress value.
     */
    private int duration;
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when going back; the
     * other four describe the current exercise.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause; each tick checks it and cancels the timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, and cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, saved on each live tick, so it can lag the real value by up to 100 ms;
     * continue restarts from here.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The current exercise is number 12 and the previous one is 11, so these Dia14 fields must
        // be filled before this fragment is shown.
        ejercicio0Name = Dia14.ejercicio11;
        ejercicioName = Dia14.ejercicio12;
        ejercicioDesc = Dia14.desc12;
        ejercicioGif = Dia14.gif12;
        ejercicioVideo = Dia14.video12;

        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = v.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks slot ejer12 of the exercise row as the current one with a red-tinted icon.
        ImageView ejerImage = (ImageView) v.findViewById(R.id.ejer12);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params take raw pixels, so this is 100 px and not 100 dp.
        ejerImage.getLayoutParams().height = 100;

        final String titulo = ejercicioName, desc = ejercicioDesc, gif = ejercicioGif, video = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also pauses the countdown, and only the continue
                // button resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        ((TextView) v.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string; for example "10"
        // gives a 10 second rest.
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the other side as its value falls.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 10 gives 10000 ms for the first countdown.
        final long tiempoMilisegundo = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts are on when the voz preference has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pausa);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating so the running timer cancels on its next
                // tick instead of reaching onFinish and loading M12 as well.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name before going back to M11.
                    final String prevMessage = ejercicio0Name;
                    ttsManager.initQueue(prevMessage);
                }

                loadFragment(new M11());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Speaks the current exercise's name before moving on to M12.
                    final String nextMessage = ejercicioName;
                    ttsManager.initQueue(nextMessage);
                }

                loadFragment(new M12());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_continuar);
                }
                // Both flags are cleared so the new timer's ticks are not cancelled at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved remaining time, not the full rest; when it finishes it
                // only loads M12, without the whistle or spoken name that the first timer gives.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millis) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millis / 1000));
                            // The remaining share in percent: with a duration of 10 the divisor is
                            // 100, so 7500 ms left gives 75 and 0 ms gives 0.
                            int calc = (int) ((millis) / (duration * 10));
                            progressBar.setProgress(calc);
                            timeRemaining = millis;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and runs the full rest length.
        new CountDownTimer(tiempoMilisegundo, 100) {

            @Override
            public void onTick(long millis) {
                // A flagged tick neither updates the view nor saves the time, so timeRemaining
                // keeps the value from the last live tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millis / 1000));
                    int calc = (int) ((millis) / (duration * 10));
                    progressBar.setProgress(calc);
                    timeRemaining = millis;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the voice are both on when their preferences are missing.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    final String nextMessage = ejercicioName;
                    ttsManager.initQueue(nextMessage);
                }
                // The ticks may stop short of zero, so the bar is cleared here before leaving.
                progressBar.setProgress(0);

                loadFragment(new M12());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        // The gif restarts on return, but the countdown stays stopped until continue is pressed.
        super.onStart();
        //Iniciamos los gifImageView al regresar
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        //Detenemos los gifImageView al detener
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        //Detenemos los gifImageView al cambiar a otra activity
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown, which then stops on its next tick.
        isPaused = true;
    }

    /**
     * Cargar un {@link Fragment} para mostrarlo en pantalla
     **/
    public void loadFragment(Fragment fragment) {
        // Replaces the content of the activity's content_main container; getActivity() is null
        // when the fragment is detached, so this needs an attached fragment.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
