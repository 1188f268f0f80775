/*
 * Drives the rest pause that precedes exercise 15 of this day's plan, taking exercise data and the
 * rest length from static fields of Dia04ActTime. onCreateView connects the info, pause, back,
 * forward and continue controls and starts a 100 ms tick countdown. That countdown shows whole
 * seconds, fills a 0–100 bar and stores the remaining milliseconds in timeRemaining. The flags
 * isPaused and isCanceled are shared between the buttons, onPause and every timer; any tick that
 * sees either flag cancels its own timer. Continue builds a new timer from timeRemaining, and
 * every way off this screen goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P15 extends Fragment {

    /**
     * ejercicio0Name is exercise 14, announced by the back arrow; the remaining fields belong to
     * the upcoming exercise 15.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc,ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds of rest, parsed from Dia04ActTime.timePause and reused when scaling the
     * progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the arrows and onPause; the next tick of any running timer then calls
     * cancel.
     */
    private boolean isPaused = false;
    /**
     * Set alongside isPaused when navigating with the arrows, and cleared only by continue.
     */
    private boolean isCanceled = false;
    /**
     * Updated only by unpaused ticks, so it holds the time left when the countdown last stopped; 0
     * before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Obtener los datos del ejercicio desde Dia04ActTime
        ejercicio0Name = Dia04ActTime.ejercicio14;
        // Everything shown and passed on from here describes exercise 15, the one the rest leads
        // into.
        ejercicioName = Dia04ActTime.ejercicio15;
        ejercicioDesc = Dia04ActTime.desc15;
        ejercicioGif = Dia04ActTime.gif15;
        ejercicioVideo = Dia04ActTime.video15;

        TextView txtTitulo = rootView.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);



// Obtener la referencia al elemento gifImageView
        gifImageView =  rootView.findViewById(R.id.gifImageView);

// Cargar la imagen GIF en el elemento gifImageView usando Glide
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer15 icon dark red with SRC_IN, which keeps the icon's outline but replaces
        // its colours.
        ImageView imageView = rootView.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int colorId = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(colorId, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100; // Establecer la altura deseada en píxeles
        // Values captured by the info listener; the detail activity receives them as read here.
        String ejercTitulo = ejercicioName;
        String ejercDesc = ejercicioDesc;
        String ejercGif = ejercicioGif;
        String ejercVideo = ejercicioVideo;


        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details stops the GIF and pauses the countdown, with no voice cue.
                gifImageView.stopAnimation();
                isPaused = true;
                // Crear un nuevo intent
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Agregar variables extras al intent
                intent.putExtra("titulo", ejercTitulo);
                intent.putExtra("desc", ejercDesc);
                intent.putExtra("gif", ejercGif);
                intent.putExtra("video", ejercVideo);

                // Empezar la actividad con el intent
                startActivity(intent);
            }
        });

        TextView txtPre = rootView.findViewById(R.id.textPausa);
        txtPre.setText(R.string.preparate);


        // Read the user's preferences (voice, whistle)
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause duration in seconds and the progress bar view
        duration = Integer.parseInt(Dia04ActTime.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty in the reverse direction as the value drops.
        progressBar.setRotation(180);

        // Get the text view
        textView = (TextView) rootView.findViewById(R.id.timer);

        // Text-to-speech for spoken cues
        ttsManager = new TTSManager();
        // One TTSManager per view; cues are queued through it only while "voz" is true, which is
        // also its default.
        ttsManager.init(getContext());

        // Duración de la pausa en milisegundos
        long duracionMilis = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not stopped here directly; it cancels itself on its next tick,
                // keeping timeRemaining at the last value shown.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the countdown still running here cancel on its next
                // tick after M14 replaces this screen.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    // Announces exercise 14 since the back arrow returns to M14.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Go back to the previous exercise
                loadFragment(new M14());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the remaining rest and opens M15 immediately.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Start next Exercise
                loadFragment(new M15());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // The flags are cleared before the new timer starts, because a tick that saw them
                // set would cancel it straight away.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes with only the saved time: stopping at 8700 ms left restarts at 8700,
                // showing 8.
                new CountDownTimer(timeRemaining, 100) {

                    // called on every tick of the countdown
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled) {
                            this.cancel();
                        } else {

                            // and update progress bar
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // The full duration is the divisor again, so the bar picks up at the
                            // same percentage it paused on.
                            int progressStatus = (int) (millisUntilFinished / (duration * 10));
                            // update the progress bar with the remaining time
                            progressBar.setProgress(progressStatus);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This finish neither whistles nor speaks; it just opens M15.
                    @Override
                    public void onFinish() {
                        // Next fragment
                        loadFragment(new M15());

                    }
                }.start();
            }
        });



        // Start the countdown
        new CountDownTimer(duracionMilis, 100) {

            // called on every tick of the countdown
            @Override
            public void onTick(long millisUntilFinished) {
                // No label or bar update happens once paused, so the last values stay on screen.
                if(isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // and update progress bar
                    long seconds = millisUntilFinished / 1000;
                    // The division rounds down: 20999 ms left displays "20".
                    textView.setText(String.valueOf(seconds));

                    // Percentage of rest left: with duration 45, 9000 / (45 * 10) = 20, and the
                    // full 45000 gives 100.
                    int progressStatus = (int) (millisUntilFinished / (duration * 10));
                    // update the progress bar with the remaining time
                    progressBar.setProgress(progressStatus);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Sound Tone
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays unless "pito" is false; the next exercise's name is spoken
                    // unless "voz" is false.
                    SoundPool.playWhistle(getContext());
                }
                // Anunciar el ejercicio siguiente
                if (sharedPref.getBoolean("voz", true)) {
                    // Crear mensaje (String)
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // and update progress bar
                progressBar.setProgress(0);

                // Next fragment
                loadFragment(new M15());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown resumes only when continue is pressed.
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
        // Going to the detail activity or to the background pauses the rest, so it cannot run out
        // while hidden.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main with no back-stack entry; this relies on
     * getActivity() being non-null, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
