/*
 * Runs the rest countdown shown before the exercise that Dia07 stores under index 12, using the
 * title, description, GIF and video link read from Dia07's static fields. A CountDownTimer ticks
 * every 100 ms. Each tick updates the seconds text and the progress bar and stores the time left
 * in timeRemaining. The shared flags isPaused and isCanceled make any running timer cancel itself
 * on its next tick. The pause, info, back and forward buttons and onPause raise those flags, and
 * Continue clears them and starts a new timer from timeRemaining. Finishing or going forward loads
 * M12, and going back loads M11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.w.M12;

public class P12 extends Fragment {
    /**
     * A public no-argument constructor lets the fragment manager re-create this fragment; all
     * setup happens in onCreateView.
     */
    public P12() {
    }
    /**
     * ejercicio0Name holds Dia07's entry indexed 11 and is only spoken when going back; the other
     * four describe the entry indexed 12.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Dia07.timePause; it also divides the remaining
     * milliseconds to get the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    /**
     * Every timer reads both flags on each tick, so raising either one stops the running countdown
     * within about 100 ms; isCanceled is raised only by back and forward.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; it stays 0 until the first tick, and Continue
     * resumes from it.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are reference copies of Dia07's static strings, so reassigning those statics later
        // does not change this screen.
        ejercicio0Name = Dia07.ejercicio11;
        ejercicioName = Dia07.ejercicio12;
        ejercicioDesc = Dia07.desc12;
        ejercicioGif = Dia07.gif12;
        ejercicioVideo = Dia07.video12;
        TextView textViewE = v.findViewById(R.id.titulo);
        textViewE.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer12 slot of the layout with the exercise icon tinted color_rojo_dark.
        ImageView imageViewEjercicio = v.findViewById(R.id.ejer12);
        imageViewEjercicio.setImageResource(R.drawable.ic_ejercicios);
        imageViewEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Establecer el tamaño del ImageView
        ViewGroup.LayoutParams layoutParams = imageViewEjercicio.getLayoutParams();
        // Sets the height in pixels directly on the view's own params object.
        layoutParams.height = 100;

        // Final locals so the anonymous info listener can capture them.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout buttonDetalle = v.findViewById(R.id.info);
        buttonDetalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown, and nothing resumes it on return; the
                // user has to press Continue.
                gifImageView.stopAnimation();
                isPaused=true;
                // The receiving activity reads these four extras by the keys titulo, desc, gif and
                // video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The key voz turns spoken cues on and off and the key pito turns the whistle on and off;
        // both default to on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia07.timePause must be an integer string; otherwise parseInt throws
        // NumberFormatException and the view is never returned.
        duration = Integer.parseInt(Dia07.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // The bar is turned by 180 degrees, so it drains from the other end as progress falls.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total rest in milliseconds, computed in int and then widened to long; for example, "30"
        // gives 30000.
        long timess = duration * 1000;

        ImageView imageViewPausa = v.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Aquí defines la acción que se ejecutará cuando se haga clic en el botón
                gifImageView.stopAnimation();
                // Pause only raises the flag. The timer sees it on its next tick and cancels,
                // which leaves timeRemaining at the last ticked value.
                isPaused=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoSnPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoSnPausa);
                }
            }
        });

        //Back
        ImageView imageViewBack = v.findViewById(R.id.left);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Aquí defines la acción que se ejecutará cuando se haga clic en el botón
                isPaused = true;
                // Both flags are raised so the running timer stops on its next tick instead of
                // counting on beneath the next fragment.
                isCanceled = true;

                    if (sharedPref.getBoolean("voz", true)) {
                        // Going back announces the exercise indexed 11 and not the current one.
                        String nombre_ejercicio = ejercicio0Name;
                        ttsManager.initQueue(nombre_ejercicio);
                    }

                loadFragment(new M11());
            }
        });

        //Forward
        ImageView imageViewForward = v.findViewById(R.id.right);
        imageViewForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Aquí defines la acción que se ejecutará cuando se haga clic en el botón
                isPaused=true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Forward announces the upcoming exercise and skips the rest of the countdown.
                    String nombre_ejercicio = ejercicioName;
                    ttsManager.initQueue(nombre_ejercicio);
                }

                loadFragment(new M12());

            }
        });

        //Continuar
        ImageView imageViewContinuar = v.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textoSnContinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoSnContinuar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Each resume builds a fresh timer from the snapshot, and its ticks keep updating
                // timeRemaining, so pausing again and resuming continues from where it stopped.
                long timeRemainingCopy = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(timeRemainingCopy, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if ((isPaused) || (isCanceled)) {
                            this.cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives the percent of rest left. With duration 30, 15000 ms left
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // After a resume, finishing only moves on; no whistle or spoken name comes
                        // first, unlike the first timer.
                        loadFragment(new M12());
                    }
                };
                countDownTimer.start();
            }
        });

        // The first countdown starts as soon as the view is built, using the full rest length.
        CountDownTimer countDownTimer = new CountDownTimer(timess, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if ((isPaused) || (isCanceled)) {
                    this.cancel();
                } else {
                    // Shows whole seconds truncated, so 14999 ms is shown as 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre_ejercicio = ejercicioName;
                    ttsManager.initQueue(nombre_ejercicio);
                }
                // Sets the bar to empty, since the last tick can leave it slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        };
        countDownTimer.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause stays stopped until Continue
        // is pressed.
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
        // Leaving the foreground pauses the countdown through the same flag the pause button uses.
        isPaused=true;
    }

    public void loadFragment(Fragment fragment){
        // Needs the fragment to be attached, since the result of getActivity() is used without a
        // check.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replaces whatever the host's content_main container shows; commit only schedules the
        // swap, so it happens after this method returns.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
