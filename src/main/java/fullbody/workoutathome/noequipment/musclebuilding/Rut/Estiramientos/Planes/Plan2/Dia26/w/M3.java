/*
 * Runs the timed step for exercise 03 of Dia26: it shows that exercise's name and GIF, counts down
 * Dia26.timeSerie seconds and then hands over to P4, with exercise 04's name as the next one
 * announced. Pause, continue, the info panel and onPause all work through the shared isPaused,
 * isCanceled and timeRemaining fields. A timer cancels itself on the tick after a flag is set, and
 * continue builds a new timer from the saved remaining time. The left arrow loads P3 and announces
 * the current exercise; the right arrow and the end of the countdown load P4 and announce the next
 * one. onCreateView sets up every field the later callbacks rely on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.p.P4;

public class M3 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Created in onCreateView before the first countdown starts, so speech at the end of the
     * countdown never finds it null.
     */
    private TTSManager ttsManager = null;
    /**
     * Seconds per step from Dia26.timeSerie. It is used both for the first timer's length and as
     * the divisor in the progress calculation, so zero is not a valid value.
     */
    private int duration;

    /**
     * Read on every tick. When any path sets it, the running timer cancels itself at the next
     * tick.
     */
    private boolean isPaused = false;
    /**
     * Only set when navigating away, so the old timer cannot fire onCountdownFinish after another
     * fragment has been loaded.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved at each tick and used as the starting length when continue is
     * pressed.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    /**
     * ejercicioNext is exercise 04's name, spoken on the way forward to P4.
     */
    String gif;String ejercicio;String desc;String video;String ejercicioNext;

    @SuppressLint({"MissingInflatedId", "SetTextI18n"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia26.ejercicio03;
        desc = Dia26.desc03;
        gif = Dia26.gif03;
        video = Dia26.video03;
        ejercicioNext = Dia26.ejercicio04;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        // Obtén una referencia al GifImageView en tu layout XML
        gifImageView = view.findViewById(R.id.gifImageView);

        // Carga el GIF en el GifImageView
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies taken for the info listener to capture. They reflect the fields as this method
        // set them.
        String txt = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;

        // Marks icon ejer3 with ic_tool_8 and fixes its height at 100 pixels.
        ImageView iv = view.findViewById(R.id.ejer3);
        iv.setImageResource(R.drawable.ic_tool_8);
        iv.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Viewing details pauses the countdown as well as the GIF; it resumes only through
                // continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasar varios atributos como extras en el Intent
                intent.putExtra("titulo", txt);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);

                // Iniciar la actividad
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Non-numeric text in timeSerie makes this throw NumberFormatException before any timer
        // exists.
        duration = Integer.parseInt(Dia26.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                // The flags must be cleared before start(); a flag left set would cancel the new
                // timer on its first tick.
                isPaused = false;
                isCanceled = false;

                long milisegundos = timeRemaining;

                new CountDownTimer(milisegundos, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused | isCanceled) {
                            cancel();
                            return;
                        }
                        long seconds = millisUntilFinished / 1000;
                        textView.setText(String.valueOf(seconds));
                        // For example, with duration 40 the divisor is 400, so 40000 ms gives 100,
                        // 10000 ms gives 25 and 399 ms gives 0 after integer division.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // An unsaved "voz" preference counts as enabled.
                if (sharedPref.getBoolean("voz", true)){
                    String text1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text1);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){
                    String text1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text1);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags first stops this fragment's timer, so it does not also reach
                // onCountdownFinish after P3 is shown.
                isPaused = true;
                isCanceled = true;

                // Holds the current exercise's name, which is announced on going back, not the
                // next one.
                String ejercicioNextText = ejercicio;

                if (sharedPref.getBoolean("voz", true)){
                    String text1 = getResources().getString(R.string.pausa);
                    // No space is added between the resource text and the name.
                    ttsManager.initQueue(text1+ejercicioNextText);
                }

                loadFragment(new P3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Forward navigation speaks and loads the same things as onCountdownFinish, but
                // skips the whistle and the bar reset.
                isPaused = true;
                isCanceled = true;

                String ejercicioNextText = ejercicioNext;

                if (sharedPref.getBoolean("voz", true)){
                    String text1 = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text1+ejercicioNextText);
                }

                loadFragment(new P4());
            }
        });

        // Must be set before the timer below starts, because each tick updates the text and the
        // bar.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long tiempo = duration;

        // For example, "20" in timeSerie becomes 20000 ms for the first countdown.
        long millis = tiempo * 1000;

        new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused | isCanceled) {
                    cancel();
                    return;
                }
                long seconds = millisUntilFinished / 1000;
                textView.setText(String.valueOf(seconds));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Restarts only the animation; the timer is not resumed here.
        super.onStart();
        // Iniciar la animación del GIF cuando el fragmento se inicie
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando el fragmento se detenga
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF cuando el fragmento se pause
        gifImageView.stopAnimation();
        // Pauses the countdown whenever the fragment leaves the foreground, so it cannot advance
        // to P4 unseen.
        isPaused = true;
    }

    /**
     * Completion path: it zeroes the bar, whistles if "pito" is enabled (default true), announces
     * exercise 04 and replaces this fragment with P4.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        String ejercicioNextText = ejercicioNext;

        if (sharedPref.getBoolean("voz", true)){
            String text1 = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text1+ejercicioNextText);
        }

        loadFragment(new P4());
    }

    /**
     * A plain replace into content_main with no back-stack entry. It requires the fragment to
     * still be attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
