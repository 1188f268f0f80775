/*
 * Drives the countdown screen for exercise eight of Ent14, reading its title, description, GIF and
 * video from Ent14Activity's static fields and timing it for Ent14Activity.timeSerie seconds. A
 * label and a reversed progress bar show the remaining time, while the isPaused, isCanceled and
 * timeRemaining fields let the pause, info and arrow buttons stop a running countdown and let
 * continue start a new one where it left off. Finishing or tapping the right arrow speaks the
 * ninth exercise's name and swaps in P9; the left arrow speaks this exercise's name and swaps in
 * P8. Spoken prompts and the whistle depend on the "voz" and "pito" preferences, on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.Ent14Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.p.P9;

public class M8 extends Fragment {

    private TextView textView;
    /**
     * Taken from the eighth set of Ent14Activity fields in onCreateView.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    /**
     * Seconds per exercise; duration * 10 is the divisor that turns milliseconds into a 0–100 bar
     * value.
     */
    private int duration;
    private ProgressBar progressBar;
    /**
     * Built late in onCreateView; no listener can run before that, since clicks come after the
     * view is returned.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView; // GifImageView для отображения анимации

    /**
     * Any active countdown tests this each tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, which leave this screen for good.
     */
    private boolean isCanceled = false;
    /**
     * Updated only by active ticks; 0 until the first one.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Получение данных упражнения из Ent14Activity
        ejercicio = Ent14Activity.ejercicio08;
        desc = Ent14Activity.desc08;
        gif = Ent14Activity.gif08;
        video = Ent14Activity.video08;
        
        // Spoken by the right arrow and on completion.
        ejercicioNext = Ent14Activity.ejercicio09;

        // Устанавливаем данные на TextView
        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        // Установка GIF для анимации
        gifImageView = view.findViewById(R.id.gifImageView);
        // Asynchronous load bound to this fragment's lifecycle.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Snapshot passed as extras to DetailActCls when info is tapped.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Устанавливаем изображение инструмента
        ImageView ejer8 = view.findViewById(R.id.ejer8);
        int iconImageResource = R.drawable.ic_tool_8;
        ejer8.setImageResource(iconImageResource);
        // Fixed 100 px height, independent of screen density.
        ejer8.getLayoutParams().height = 100;

        LinearLayout info_individual = view.findViewById(R.id.info);
        // Pauses before leaving for the details screen; the countdown resumes only through
        // continue.
        info_individual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;


                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Передаем данные
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // Запускаем новую активность
                startActivity(intent);
            }
        });

        // Default preferences hold "voz" for speech and "pito" for the whistle, each treated as on
        // when missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must parse as a positive integer: other text throws, and zero would zero the
        // tick divisor.
        duration = Integer.parseInt(Ent14Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Starts a new countdown from timeRemaining, since the paused one cancelled itself.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long currentTimeRemaining = timeRemaining;
                // Example: duration 45 with 20,000 ms left gives a label of 20 and a bar of 20,000
                // / 450 = 44.
                new CountDownTimer(currentTimeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Логика обновления таймера и шкалы
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: millis * 100 / (duration * 1000), written as one
                            // integer division.
                            int seconds = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(seconds);

                            // Сохраняем текущее время для возможности продолжения
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Если пауза или отмена, останавливаем таймер
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish(); // Вызываем метод для завершения
                    }
                }.start();

                // Voice cue queued only when "voz" is not stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String tex_si = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(tex_si);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Stops the GIF and sets the flag; the countdown halts on its next tick with timeRemaining
        // kept.
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String tex_si = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(tex_si);
                }

                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Stopping the countdown first keeps it from reaching onFinish and loading P9 after P8 is
        // shown.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String siguiente = ejercicio;

                    // Repeats the current exercise name, matching the screen it returns to.
                    ttsManager.initQueue(pause + siguiente);
                }

                loadFragment(new P8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Same as a finished countdown: speaks ejercicioNext and loads P9.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String siguiente = ejercicioNext;

                    ttsManager.initQueue(pause + siguiente);
                }

                loadFragment(new P9());
            }
        });

        // Инициализация ProgressBar и TextView для таймера
        progressBar = view.findViewById(R.id.progressBar);
        // Reverses the bar so it empties from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Needs a context, so it is set up here after the view exists.
        ttsManager.init(getContext());

        // Full-length countdown at 100 ms steps; the label and bar are assigned first because
        // every tick writes to them.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Логика обновления таймера и шкалы
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int seconds = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(seconds);
                    // Keeps the point from which continue restarts.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a paused countdown waits for continue.
        gifImageView.startAnimation(); // Запуск анимации
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Остановка анимации
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Остановка анимации
        // Leaving the foreground also stops the countdown.
        isPaused = true;
    }

    /**
     * Clears the bar, whistles and speaks the next name when allowed, then moves on to P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String siguiente = ejercicioNext;

            ttsManager.initQueue(pause + siguiente);
        }

        loadFragment(new P9());
    }

    /**
     * Swaps the fragment in R.id.content_main; getActivity() is called directly, so the fragment
     * must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
