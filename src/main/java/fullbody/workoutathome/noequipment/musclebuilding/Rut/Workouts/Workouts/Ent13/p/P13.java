/*
 * Runs the rest countdown before the current exercise, whose name, description, GIF and video come
 * from Ent13Activity's static fields (entry 13 is current, entry 12 is previous). It counts
 * Ent13Activity.timePause seconds down in a TextView and a flipped ProgressBar, ticking every 100
 * ms. The pause, continue, info and skip buttons, the countdowns and onPause share the isPaused,
 * isCanceled and timeRemaining fields. Pausing or cancelling makes a running countdown cancel
 * itself on its next tick, and continue starts a new countdown from the last saved time. When the
 * first countdown ends it may whistle and speak the exercise name, then replaces the content_main
 * container with an M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.Ent13Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.w.M13;

public class P13 extends Fragment {
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;

    private int duration;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info and skip buttons and by onPause, and cleared only by continue; each
     * tick of a running countdown checks it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the skip buttons and cleared by continue; the countdowns check it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused. It stays 0 until the first
     * tick has run.
     */
    private long timeRemaining = 0;  // Para almacenar el tiempo restante cuando se pausa


    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Previous exercise's name, which is spoken when the left button goes back.
     */
    String ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 12 is the exercise the left button returns to, and entry 13 is the one this rest
        // precedes.
        ejercicio0Name = Ent13Activity.ejercicio12;
        ejercicioName = Ent13Activity.ejercicio13;
        ejercicioDesc = Ent13Activity.desc13;
        ejercicioGif = Ent13Activity.gif13;
        ejercicioVideo = Ent13Activity.video13;

        TextView ejercicioNameTextView = (TextView) view.findViewById(R.id.titulo);
        ejercicioNameTextView.setText(ejercicioName);




        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide ties this load to the fragment's lifecycle, so the request is dropped when the
        // fragment is destroyed.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img = (ImageView) view.findViewById(R.id.ejer13);
        img.setImageResource(R.drawable.ic_ejercicios);// imagen independiente
        img.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);// TINTAR
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        // Height is in pixels. It is written into the existing params before the first layout
        // pass, so no setLayoutParams call is made.
        layoutParams.height = 100;

        // Final copies for the anonymous listener below, taken from the fields at creation time.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the rest, so the countdown cancels on its next
                // tick. Coming back does not restart it; the continue button does.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent=new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView info = (TextView) view.findViewById(R.id.textPausa);
        info.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The rest length in seconds. A non-numeric timePause makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Ent13Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain in the opposite direction as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 30 seconds gives 30000 ms for the first countdown.
        long millis = duration * 1000;
        ImageView imgSalir = (ImageView) view.findViewById(R.id.pausa);
        imgSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                final String pausa;
                // Only pauses; the fragment stays, and continue resumes from timeRemaining.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running countdown cancels itself instead of later
                // firing onFinish over the new fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String ejercicio0Name10 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0Name10);
                }
                Fragment fragmentClase = new M12();
                loadFragment(fragmentClase);
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and jumps straight to the exercise, announcing its
                // name first.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String ejercicioName10 = ejercicioName;
                    ttsManager.initQueue(ejercicioName10);
                }
                Fragment fragmentClase = new M13();
                loadFragment(fragmentClase);
            }
        });

        ImageView imgContinuar = (ImageView) view.findViewById(R.id.continuar);
        imgContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String sigue;
                if (sharedPref.getBoolean("voz", true)) {
                    sigue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sigue);
                }
                gifImageView.startAnimation();
                // Both flags are cleared so the new countdown's ticks run. The old countdown has
                // already cancelled itself on a paused tick.
                isPaused = false;
                isCanceled = false;
                // Restarts from the saved remaining time. Unlike the first countdown, its onFinish
                // neither whistles nor speaks.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of the full rest still left: with
                            // duration 30 the divisor is 300, so 15000 ms left gives 50 and 30000
                            // ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Ajuste en el cálculo del progreso
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante cada tick
                        } else {
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        Fragment fragmentClase = new M13();
                        loadFragment(fragmentClase);
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built.
        new CountDownTimer(millis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {  // Solo actualiza si no está pausado y no se ha cancelado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Ajuste en el cálculo del progreso
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante cada tick
                } else {
                    // A paused or skipped rest stops here, with timeRemaining still holding the
                    // previous tick's value.
                    this.cancel(); // Cancelar el CountDown si se ha pausado o cancelado
                }
            }

            public void onFinish() {
                // The "pito" and "voz" preferences default to true when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    final String ejercicioName0 = ejercicioName;
                    ttsManager.initQueue(ejercicioName0);
                }
                // Clears the bar so it does not show the last tick's leftover value.
                progressBar.setProgress(0);
                Fragment fragmentClase = new M13();
                loadFragment(fragmentClase);
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the animation; a countdown stopped by onPause stays stopped until continue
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
        // Makes the running countdown cancel itself on its next tick, so it does not keep going
        // while the fragment is in the background.
        isPaused = true;

    }



    public void loadFragment(Fragment fragment) {
        // Goes through getActivity(), so it must be called while the fragment is attached. Replace
        // removes this fragment from content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
