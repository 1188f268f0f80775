package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.w;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Timed screen for exercise 9 of this day. It counts down the series duration, then moves on to
 * P10. The left arrow returns to P9 and the right arrow skips ahead to P10.
 */
public class M9 extends Fragment {

    /**
     * Assigned in onCreateView before the first timer starts, so the tick callbacks always find
     * them set.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    /**
     * Either flag makes the running timer cancel itself on its next tick. Only "Continuar" clears
     * them. The arrows set both because they leave this screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was shown. "Continuar" restarts from this value,
     * so a pause resumes where the display stopped.
     */
    private long timeRemaining = 0;
    /**
     * Series length in whole seconds. It must be above 0 because each tick divides by duration *
     * 10. duration * 1000 is int arithmetic, so values above 2147483 overflow.
     */
    private int duration;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public M9() {

    }

    /**
     * Builds the exercise screen, wires the info, pause, resume and arrow buttons, and starts the
     * first countdown before returning the view.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Every field is read once, when the view is built. The title, media and the spoken "next"
        // name all come from slot 9, and the next exercise from slot 10.
        ejercicio = Dia05ActTime.ejercicio09;
        desc = Dia05ActTime.desc09;
        gif = Dia05ActTime.gif09;
        video = Dia05ActTime.video09;
        ejercicioNext = Dia05ActTime.ejercicio10;

        TextView topTextView = rootView.findViewById(R.id.titulo);
        topTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the load to this fragment's lifecycle, so the request ends with
        // the fragment.
        Glide.with(this).load(gif).into(gifImageView);

        // Copies taken at view creation. The info screen gets the values this view was built with.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageView = rootView.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, not dp, so this marker's size varies with screen
        // density.
        imageView.getLayoutParams().height = 100;


        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen also pauses the countdown. The user resumes it with
                // "Continuar".
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext()); // Obtén la referencia al objeto SharedPreferences

        // Integer.parseInt throws NumberFormatException if timeSerie is null or not a whole
        // number. That would abort the whole view creation.
        duration = Integer.parseInt(Dia05ActTime.timeSerie); //obtiene la duraciones de series

        ImageView btnCon = rootView.findViewById(R.id.continuar);
        btnCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a new timer from timeRemaining. The old timer has already
                // stopped itself on its first tick after the pause flag was set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;

                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        // The pause and cancel flags are checked on every tick. A timer cannot be
                        // stopped from outside because no reference to it is kept, so it cancels
                        // itself here.
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates. For example, 2999 ms left shows as 2,
                            // and the last second shows as 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualiza el contador en segundos
                            // This gives a 0 to 100 scale. For example, with duration 30 and 15000
                            // ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Multiplica la duración por 10 para obtener un valor de progreso entre 0 y 100
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si se pausa o cancela, se detiene este CountDownTimer
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish(); // Llama al método cuando el temporizador llega a 0
                    }
                };

                timer.start();

                // Voice cues are on when the "voz" preference has never been saved.
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String audioText = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created further down in this method, but clicks only arrive
                    // after the view is returned, so it is set by then.
                    ttsManager.initQueue(audioText);
                }
            }

        });

        ImageView btnPausaT = rootView.findViewById(R.id.pausa);
        btnPausaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String audioText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(audioText);
                }
                // The flag is set after the speech is queued. The running timer stops on its next
                // tick, up to 100 ms later.
                isPaused = true;
            }
        });

        ImageView btnLeft = rootView.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set together with isPaused, so the running timer stops itself
                // instead of later calling onCountdownFinish on a replaced fragment.
                isCanceled = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    // This announces the current exercise because the left arrow goes back to this
                    // exercise's P9 screen.
                    String audioText = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(audioText);
                }

                loadFragment(new P9());
            }
        });

        ImageView btnRight = rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the left arrow, both flags stop the timer before this fragment is
                // replaced.
                isPaused = true;
                isCanceled = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String audioText = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(audioText);
                }

                loadFragment(new P10());
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The bar is drawn rotated half a turn, so it shrinks toward the other end as progress
        // falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Created after the listeners are wired but before the view is returned, so every
        // initQueue call in the handlers above finds it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds here. For example, a duration of 30 gives 30000.
        long millisInFuture = duration * 1000; // Multiplica la duración por 1000 para obtener milisegundos

        // The first run starts right away. Pausing and resuming hand over to the timers created in
        // the "Continuar" handler.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualiza el contador en segundos
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Multiplica la duración por 10 para obtener un valor de progreso entre 0 y 100
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si se pausa o cancela, se detiene este CountDownTimer
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish(); // Llama al método cuando el temporizador llega a 0
            }
        };

        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts each time the screen becomes visible, and onStop stops it again.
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
        // Leaving the screen counts as a pause. The timer stops on its next tick and stays stopped
        // until "Continuar" is pressed.
        isPaused = true;
    }

    /**
     * Runs only when a timer reaches zero without being paused or canceled. It plays the whistle
     * and speaks the next exercise, each one only if its preference is on (both default to on),
     * then moves to P10.
     */
    private void onCountdownFinish() {
        // The bar keeps the value from the last tick it showed. This empties it before moving on.
        progressBar.setProgress(0);

        boolean isPito = sharedPref.getBoolean("pito", true);
        if (isPito) {
            SoundPool.playWhistle(getContext());
        }

        boolean isVoz = sharedPref.getBoolean("voz", true);
        if (isVoz) {
            String audioText = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(audioText);
        }

        loadFragment(new P10());

    }

    /**
     * Replaces whatever is in content_main. getActivity() is null once the fragment is detached,
     * which would throw here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The transaction is never added to the back stack, so Back does not return to this
        // screen. commit schedules the change rather than running it at once.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
