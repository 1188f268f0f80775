package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.Ent11Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.w.M9;

/**
 * Rest screen shown between exercise 8 and exercise 9 of this routine. A countdown of
 * Ent11Activity.timePause seconds runs, then exercise 9 loads; the user can pause, resume, jump
 * back to 8 or skip ahead to 9.
 */
public class ExercisePauseFragment2 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    private int duration;

    /**
     * Pausing and leaving both stop the running countdown from inside its own onTick, so the timer
     * dies on the next 100 ms tick rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Last value reported by a live tick, in milliseconds; the resume button restarts from here,
     * so it only stays current while a timer is running.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener los datos del ejercicio
        ejercicio0Name = Ent11Activity.ejercicio08;
        // The names, description, GIF and video all come from exercise 9, the one that follows
        // this rest; only ejercicio0Name belongs to exercise 8, and it is spoken when going back.
        ejercicioName = Ent11Activity.ejercicio09;
        ejercicioDesc = Ent11Activity.desc09;
        ejercicioGif = Ent11Activity.gif09;
        ejercicioVideo = Ent11Activity.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer = view.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_ejercicios);

        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        // Final copies so the info listener below can pass them to DetailActCls as extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {

                gifImageView.stopAnimation();
                // Opening the detail screen also stops the countdown, and it stays stopped until
                // the user presses continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a plain integer string; a value of 0
        // makes the progress division below divide by zero on the first tick.
        duration = Integer.parseInt(Ent11Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it empty from the other side as the progress value
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example 30 s gives 30000 ms. The multiply is done in int
        // before widening, which is fine for any realistic pause length.
        long dur = duration * 1000;

        // Botón pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //Botón ejercicio anterior
        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanceled is set along with isPaused so that no live timer ticks again before
                // this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombrEj0 = ejercicio0Name;
                    ttsManager.initQueue(nombrEj0);
                }
                loadFragment(new M8());
            }
        });

        // Botón ejercicio siguiente
        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombrEj = ejercicioName;
                    ttsManager.initQueue(nombrEj);
                }
                loadFragment(new M9());
            }
        });

        // Botón continuar pause
        ImageView continuar = view.findViewById(R.id.continuar);
        // Each press creates a new CountDownTimer from timeRemaining. The old one cancels itself
        // on its next tick, once it sees a flag set; if continue is pressed while a timer is still
        // running, two timers count down and both call onFinish.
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
                // If no tick has run yet, timeRemaining is still 0 and the new timer finishes
                // straight away.
                long remaining = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to 0..100: with duration 30, 15000 ms /
                            // 300 gives 50. This assumes the progress bar's maximum is 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer, finishing after a resume gives no whistle and no
                    // spoken name, and leaves the bar where it is.
                    @Override
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                };
                countDownTimer.start();
            }
        });

        //Contador
        CountDownTimer countDownTimer = new CountDownTimer(dur, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // The first timer checks its flags only in onTick, so if it reaches its end before a
            // tick cancels it, this still runs and replaces the fragment.
            @Override
            public void onFinish() {
                // The "pito" and "voz" preferences both default to on when they have never been
                // set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEje = ejercicioName;
                    ttsManager.initQueue(nombreEje);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };
        countDownTimer.start();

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
     * Any backgrounding counts as a pause. onStart restarts only the GIF, not the countdown, so
     * the user must press continue to go on.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    // Reemplazar un Fragment con otro Fragment
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
