package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.exercises;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.p.P9;

/**
 * Screen for the eighth exercise of this day's stretching plan. It runs one countdown of
 * Dia03.timeSerie seconds, and when it ends or the user skips, it replaces itself with P9. Going
 * back replaces it with P8.
 */
public class M8 extends Fragment {

    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;


    // The onCreateView method is called when Fragment should create its View object hierarchy,
    // either dynamically or via XML layout inflation.
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, parent, false);

        ejercicio = Dia03.ejercicio08;
        desc = Dia03.desc08;
        gif = Dia03.gif08;
        video = Dia03.video08;
        ejercicioNext = Dia03.ejercicio09;


        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titulo = ejercicio;
        String descripcion = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView ejer = view.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // The height is in raw pixels, not dp, so the icon's size differs across screen densities.
        ejer.getLayoutParams().height = 100;
        LinearLayout btninfo = view.findViewById(R.id.info);
        btninfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the animation and setting the pause flag before opening the detail
                // screen means the countdown halts on its next tick while the user reads.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws if timeSerie is not an integer string. The value is seconds, and the timer
        // multiplies it by 1000.
        duration = Integer.parseInt(Dia03.timeSerie);

        ImageView boton = view.findViewById(R.id.continuar);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last tick's remaining time. If no tick has run yet, this is 0
                // and the new timer finishes at once, which moves on to P9.
                long time = timeRemaining;
                // Crear un nuevo contador con el tiempo restante
                CountDownTimer timer = new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage of the full series: remaining ms /
                            // (duration*10). For duration 30, 15000 ms left gives 15000/300 = 50.
                            // A duration of 0 makes this divide by zero.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausing does not stop the timer directly. The next tick sees the
                            // flag and cancels, so timeRemaining keeps the last value written
                            // before the pause.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created further down in this method, but this click can only
                    // happen after the method returns, so it is set by then.
                    ttsManager.initQueue(textoVoz);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoVoz);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so that this fragment's timer cancels itself on its next tick
                // and cannot fire onCountdownFinish after the fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // Announces the current exercise's name, after the pause phrase, before
                    // switching to P8.
                    ttsManager.initQueue(textoVoz + ejer);
                }
                P8 f = new P8();
                loadFragment(f);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(textoVoz + ejer);
                }

                P9 f = new P9();
                loadFragment(f);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so that it visually empties in the other direction as the
        // progress value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long only after multiplying. This is fine for realistic
        // durations in seconds.
        long time = duration * 1000;
        // Cuenta regresiva de la duración de la serie con intervalos de 100 ms
        CountDownTimer timer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown. Nothing here restarts it on resume; the
        // continue button must be pressed.
        isPaused = true;
    }

    /**
     * Shared by the natural end of the countdown. It plays the whistle and the next-exercise
     * announcement, each only if its preference is enabled (both default to on), then moves to P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textoVoz = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(textoVoz + ejer);
        }

        P9 f = new P9();
        loadFragment(f);
    }


    /**
     * Replaces the fragment in content_main without adding it to the back stack, so Back does not
     * return to this exercise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
