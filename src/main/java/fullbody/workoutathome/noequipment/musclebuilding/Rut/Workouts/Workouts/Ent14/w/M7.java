/*
 * Runs the timed screen for exercise seven of the Ent14 routine. It copies that exercise's title,
 * description, GIF and video from static fields of Ent14Activity, shows them, and counts down
 * Ent14Activity.timeSerie seconds on a label and a progress bar. All listeners and timers share
 * three fields: isPaused and isCanceled make a running countdown cancel itself at its next tick,
 * and timeRemaining keeps the last ticked value so continue can start a fresh countdown from
 * there. When time runs out, or the right arrow is tapped, it announces the next exercise and
 * replaces itself with P8; the left arrow goes to P7. Voice prompts and the end whistle follow the
 * "voz" and "pito" default preferences, which count as on when unset.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.p.P8;

public class M7 extends Fragment {

    private TextView textView;
    /**
     * Filled in onCreateView from the seventh set of Ent14Activity fields.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    /**
     * Whole seconds from Ent14Activity.timeSerie; also the base that scales remaining milliseconds
     * to a 0–100 progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    /**
     * Assigned near the end of onCreateView; listeners only read it when tapped, which is after
     * that assignment.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView; // GifImageView для отображения анимации

    /**
     * Set by pause, info, both arrows and onPause; an active countdown checks it on each tick and
     * cancels itself instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons; continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished from an active tick; stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Получение данных упражнения из Ent14Activity
        ejercicio = Ent14Activity.ejercicio07;
        desc = Ent14Activity.desc07;
        gif = Ent14Activity.gif07;
        video = Ent14Activity.video07;
        
        // The following exercise's name, spoken by the right arrow and on finish; the left arrow
        // speaks the current name instead.
        ejercicioNext = Ent14Activity.ejercicio08;

        // Устанавливаем данные на TextView
        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        // Установка GIF для анимации
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the load to this fragment's lifecycle and fills the view
        // asynchronously.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies taken now, so the info listener sends the values as they were when the view was
        // built.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Устанавливаем изображение инструмента
        ImageView ejer7 = view.findViewById(R.id.ejer7);
        int iconImageResource = R.drawable.ic_tool_8;
        ejer7.setImageResource(iconImageResource);
        // Layout params height is in pixels, so the icon is 100 px on every screen density; set
        // before the first layout pass.
        ejer7.getLayoutParams().height = 100;

        LinearLayout info_individual = view.findViewById(R.id.info);
        // Opening details pauses the countdown; after returning it stays stopped until continue is
        // tapped, because onStart restarts only the GIF.
        info_individual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation(); // Остановка анимации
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

        // Supplies the "voz" switch for spoken prompts and the "pito" switch for the whistle;
        // getBoolean defaults make both on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Expects a positive whole number of seconds: parseInt throws on other text, and zero
        // would make the tick divisor duration * 10 zero.
        duration = Integer.parseInt(Ent14Activity.timeSerie); // Длительность берётся из Ent14Activity.timeSerie

        ImageView continuar = view.findViewById(R.id.continuar);
        // The earlier countdown has already cancelled itself on seeing isPaused, so resuming
        // builds a new one from timeRemaining.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation(); // Запуск анимации
                isPaused = false; // Продолжаем анимацию
                isCanceled = false; // Продолжаем таймер

                long currentTimeRemaining = timeRemaining; // Сохраняем текущее значение оставшегося времени
                // Example: duration 30, paused with 12,400 ms left; the new timer starts at
                // 12,400, the label shows 12 and the bar 41.
                new CountDownTimer(currentTimeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Логика обновления таймера и шкалы
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // millis / (duration * 10) equals millis * 100 / (duration * 1000), a
                            // percentage; 15,000 ms of 30 s gives 50.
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

                if (sharedPref.getBoolean("voz", true)) {
                    String tex_si = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(tex_si);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only raises the flag; the active countdown stops at its next tick and timeRemaining
        // keeps the value continue resumes from.
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation(); // Остановка анимации
                if (sharedPref.getBoolean("voz", true)) {
                    String tex_si = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(tex_si);
                }

                isPaused = true; // Устанавливаем флаг паузы

            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Both flags stop the countdown before it can reach onFinish and navigate a second time;
        // then the current exercise's name is spoken and P7 takes over.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true; // Устанавливаем флаг паузы
                isCanceled = true; // Отменяем текущий таймер

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String siguiente = ejercicio;

                    // The two strings are joined with no separator, so any spacing must come from
                    // the pausa resource.
                    ttsManager.initQueue(pause + siguiente);
                }

                loadFragment(new P7()); // Переход на фрагмент паузы
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Mirrors the left arrow but speaks ejercicioNext and opens P8, the same target as a
        // finished countdown.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Устанавливаем флаг паузы
                isCanceled = true; // Отменяем текущий таймер

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String siguiente = ejercicioNext;

                    ttsManager.initQueue(pause + siguiente);
                }

                loadFragment(new P8()); // Переход на фрагмент паузы
            }
        });

        // Инициализация ProgressBar и TextView для таймера
        progressBar = view.findViewById(R.id.progressBar);
        // Flips the bar so the shrinking percentage drains from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Инициализация TTSManager для голосовых объявлений
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Запуск обратного отсчета
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Логика обновления таймера и шкалы
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int seconds = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(seconds);
                    // Only active ticks store this, so a stopped timer leaves the last value for
                    // continue.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Останавливаем таймер при паузе или отмене
                }
            }

            public void onFinish() {
                onCountdownFinish(); // Завершение обратного отсчета
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; isPaused is left set, so a countdown stopped by onPause waits for
        // continue.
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
        // Leaving the foreground pauses the countdown too, so time does not run out while the
        // screen is hidden.
        isPaused = true;
    }

    /**
     * Empties the bar, plays the whistle and speaks "pausa" plus the next exercise when their
     * preferences allow, then moves on to P8.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext()); // Воспроизводим звук свистка
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String siguiente = ejercicioNext;

            ttsManager.initQueue(pause + siguiente);
        }

        // Переход на фрагмент паузы после завершения упражнения
        loadFragment(new P8());
    }

    /**
     * Replaces whatever sits in R.id.content_main of the host activity; getActivity() is used
     * directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
