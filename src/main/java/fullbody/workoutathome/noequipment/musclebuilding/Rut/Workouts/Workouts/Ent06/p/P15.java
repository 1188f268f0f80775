/*
 * Runs the rest countdown shown before exercise fifteen of the Ent06 routine. It fills the pause
 * layout with that exercise's name, animation and tinted icon, counts down Ent06Activity.timePause
 * seconds, and then replaces itself with M15. The listeners and both timers share three fields:
 * isPaused and isCanceled make a running timer cancel itself on its next tick, and timeRemaining
 * lets the continue button start a fresh timer where the last one stopped. The left and right
 * buttons jump to M14 or M15 at once, and spoken cues play only while the "voz" preference is on,
 * which defaults to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.Ent06Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.w.M15;

public class P15 extends Fragment {
    /**
     * Created and initialised in onCreateView, then used by the buttons and by onFinish to speak
     * exercise names and cues.
     */
    private TTSManager     ttsManager   =   null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView ;
    /**
     * Pause length in seconds, parsed from Ent06Activity.timePause; it is also the divisor in the
     * progress formula, so every tick depends on it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info, left and right buttons and by onPause; a timer checks it on every
     * tick and cancels itself once it is true, so a stop takes effect on the next tick, not at
     * once.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another fragment; only the continue button clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the views; it stays 0 until the first
     * such tick.
     */
    private long timeRemaining = 0;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the preceding exercise, spoken when the left button goes back to M14.
     */
    String ejercicio0Name;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Names and media come from static fields of Ent06Activity: index 14 for the previous
        // exercise and 15 for this one. These fields must already be set when the view is created.
        ejercicio0Name = Ent06Activity.ejercicio14;
        ejercicioName = Ent06Activity.ejercicio15;
        ejercicioDesc = Ent06Activity.desc15;
        ejercicioGif = Ent06Activity.gif15;
        ejercicioVideo = Ent06Activity.video15;
        TextView ejercicioTextView = rootView.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // Obtén una referencia a la ImageView utilizando su identificador
        ImageView imageView = rootView.findViewById(R.id.ejer15);
        // Cambia el recurso de la imagen programáticamente
        int nuevoRecurso = R.drawable.ic_ejercicios;
        imageView.setImageResource(nuevoRecurso);
        // Cambia el color del SVG programáticamente
        int colorDestino = ContextCompat.getColor(getContext(), R.color.color_rojo_dark); // Rojo
        // SRC_IN keeps only the drawable's shape and paints it in the given colour.
        imageView.setColorFilter(colorDestino, PorterDuff.Mode.SRC_IN);
        // Ajusta la altura de la imagen subiendo su layout_height a 100 píxeles
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // These are raw pixels, not density-independent units, so the on-screen size changes with
        // screen density.
        int nuevaAltura = 100; // en píxeles
        layoutParams.height = nuevaAltura;

        // Copied into effectively final locals so the anonymous listener below can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown stops on its next tick while the detail activity is shown. onStart
                // later restarts the animation but does not clear isPaused, so the timer resumes
                // only through the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The detail activity receives the exercise data under these four keys.
                intent.putExtra("titulo",         titu);
                intent.putExtra("desc",           des);
                intent.putExtra("gif",            g);
                intent.putExtra("video",          v);
                startActivity(intent);
            }
        });
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Ent06Activity.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // 180 grados para que se llene en orden contrario
        textView = rootView.findViewById(R.id.timer);
        //iniciamos tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Convert the duration to milliseconds
        final long durationMilliseconds = duration * 1000;
        //pausa en cualquier momento
        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Pausing only raises the flag and stops the animation. The running timer notices on its
        // next tick and cancels itself, which leaves timeRemaining at the last shown value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String NEXT_EXER = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(NEXT_EXER);
                }

            }
        });
        //volver al anterior ejercicio
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the fragment is replaced. This makes the running
                // timer cancel on its next tick instead of updating views of a removed screen or
                // loading M15 itself.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String EJER = ejercicio0Name;
                    ttsManager.initQueue(EJER);
                }
                loadFragment(new M14());
            }
        });
        //ir al siguiente ejercicio
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the countdown: the same flags stop the timer, and the name of
                // the exercise about to start is spoken before M15 is loaded.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String EJER = ejercicioName;
                    ttsManager.initQueue(EJER);
                }
                loadFragment(new M15());
            }
        });
        //continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Resuming starts a new timer instead of reusing the cancelled one. The flags are cleared
        // first so the new timer's ticks are not treated as paused.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    final String NEXT_EXER = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(NEXT_EXER);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Set isCanceled to false
                // Resume the countdown from the remaining time
                long remainingDuration = timeRemaining;
                // Counts down from timeRemaining. For example, paused with 12400 ms left, it
                // starts at 12400 and first shows 12. Its onFinish loads M15 without the whistle
                // or spoken name that the first timer's onFinish plays.
                new CountDownTimer(remainingDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Check if both isPaused and isCanceled are false
                            // Integer division truncates, so 12999 ms shows as 12 and the final
                            // second shows 0.
                            long secondsLeft = (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(secondsLeft));
                            // Remaining share of the full pause in hundredths. With duration 30
                            // the divisor is 300, so 15000 ms left gives 50 and 30000 ms gives
                            // 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Recorded only on ticks that update the views, so a resume starts
                            // from the value last displayed.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the countdown if either isPaused or isCanceled is true
                        }
                    }

                    public void onFinish() {
                        // Handle the completion of the pause timer
                        loadFragment(new M15());
                    }
                }.start();
            }
        });
        // The first countdown starts as soon as the view is created, without waiting for onStart,
        // and covers the full pause, for example 30 s as 30000 ms.
        new CountDownTimer(durationMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Check if both isPaused and isCanceled are false
                    long secondsLeft = (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(secondsLeft));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the countdown if either isPaused or isCanceled is true
                }
            }
            @Override
            public void onFinish() {

                // Check if the whistle sound should be played
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only while the "pito" preference is on, which defaults to
                    // true.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String EJER = ejercicioName;
                    ttsManager.initQueue(EJER);
                }
                progressBar.setProgress(0);
                //cargamos el siguiente ejercicio
                loadFragment(new M15());
            }
        }.start();
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation whenever the fragment becomes visible again, for example on
        // return from the detail activity; the countdown stays paused.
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
        // Leaving the screen pauses the countdown as well as the animation, so the timer cancels
        // itself on its next tick while the fragment is in the background.
        isPaused = true;
    }

    // load fragment
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() returns null otherwise. The
        // replace takes this fragment out of content_main, and commit schedules the change rather
        // than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
