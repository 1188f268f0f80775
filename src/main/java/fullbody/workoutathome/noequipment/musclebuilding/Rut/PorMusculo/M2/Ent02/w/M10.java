/*
 * Runs one timed exercise set for entry 10 of M2_2Activity's static exercise data, then hands off
 * to a P11 fragment. onCreateView reads this entry's name, description, GIF and video, plus the
 * name of entry 11. It wires five click handlers and starts a countdown of timeSerie seconds. The
 * handlers and the timer share isPaused, isCanceled and timeRemaining: a tick that sees either
 * flag set cancels its own timer, and the continue button starts a fresh timer from the last
 * stored remaining time. The countdown's end and the right arrow load P11; the left arrow loads
 * P10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.M2_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.p.P11;

public class M10 extends Fragment {
    private GifImageView gifImageView;

    /**
     * Filled in onCreateView from the activity's static fields; ejercicioNext is only used in the
     * spoken announcement before P11.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set length in whole seconds parsed from timeSerie; it is also the base of the progress
     * divisor.
     */
    private int duration;

    /**
     * Created in onCreateView before it returns, so it is already set when any click handler or
     * onCountdownFinish speaks.
     */
    private TTSManager ttsManager = null;

    // чтобы запомнить состояние паузы и возобновлнения
    private boolean isPaused = false; // флаг состояния паузы

    /**
     * Written on every running tick and read by the continue handler; it stays 0 until the first
     * tick.
     */
    private long timeRemaining; // оставшееся время в миллисекундах
    /**
     * Set only by the arrow buttons and cleared only by continue; onPause and the pause button
     * never touch it.
     */
    private boolean isCanceled = false;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public M10() {
        this.timeRemaining = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Entry 10 of the activity's static fields, which must already hold values when this view
        // is created.
        ejercicio = M2_2Activity.ejercicio10;
        desc = M2_2Activity.desc10;
        gif = M2_2Activity.gif10;
        video = M2_2Activity.video10;

        // Only the name of entry 11 is needed, for the announcement that precedes P11.
        ejercicioNext = M2_2Activity.ejercicio11;

        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies captured by the info click handler, so the detail screen gets the values
        // read in this call.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Получить ImageView на основном экране
        ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels on the layout params of a freshly inflated view, before its
        // first layout pass.
        ejer10.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the set: the next tick sees isPaused and cancels the
        // timer, while timeRemaining keeps the value for the continue button.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // пауза когда просмотр
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }

        });

        // Read before any handler can run; "voz" (speech) and "pito" (whistle) both count as on
        // when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // получаем длительность подхода и преобразуем её в число
        duration = Integer.parseInt(M2_2Activity.timeSerie);

        // получаем ссылку на ImageView
        ImageView Iconcontinuar = view.findViewById(R.id.continuar);

        // прикрепляем к ImageView обработчик событий, нажатие на иконку продолжения обрабатываем
        Iconcontinuar.setOnClickListener(new View.OnClickListener() {
            // Continue does not resume the old timer, which cancelled itself; it starts a new one
            // from timeRemaining. Example: paused at 12400 ms, the new timer counts down 12400 ms
            // and shows 12.
            public void onClick(final View v) {

                // после продолжения
                gifImageView.startAnimation();

                //пауза выключена
                isPaused = false;
                // Both flags are cleared so the new timer's ticks pass the check in onTick.
                isCanceled = false;

                // Таймер возобновляет работу с того времени, когда было поставлено на паузу
                long seMilisegundos = timeRemaining;
                // Same 100 ms step as the first timer, so the display and the bar refresh at the
                // same rate.
                new CountDownTimer(seMilisegundos, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // отображаем оставшееся время в текстовом поле
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // рассчитываем процент выполнения и устанавливаем его в качестве прогресса полосы прогресса
                            int percentage = (int) (millisUntilFinished / (duration * 10));
                            // millisUntilFinished / (duration * 10) is the remaining share of the
                            // set in percent: with duration 30, 30000 ms gives 100, 15000 gives 50
                            // and 2999 gives 9.
                            progressBar.setProgress(percentage);

                            // сохраняем текущее состояние таймера
                            timeRemaining = millisUntilFinished;
                        } else {
                            // отменяем таймер, если он находится в состоянии паузы
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // обнуляем прогресс полосы и переходим к следующей паузе
                        onCountdownFinish();
                    }
                }.start();

                // With "voz" off the empty branch does nothing; otherwise the resume phrase is
                // queued for speech.
                if (!sharedPref.getBoolean("voz", true)) {
                } else {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        // получаем ссылку на ImageView
        ImageView Iconpausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the running timer is stopped at its next tick, about 100 ms
        // later, and timeRemaining keeps the last value shown.
        Iconpausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                gifImageView.stopAnimation();
                if (!sharedPref.getBoolean("voz", true)) {
                } else {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // ставим на паузу
                isPaused = true;
            }
        });


        ImageView Iconleft = view.findViewById(R.id.left);
        // Both flags are set so the running timer cancels itself on its next tick rather than
        // updating views of a replaced fragment. This exercise's own name is announced, then P10
        // replaces this fragment.
        Iconleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                isPaused = true;
                isCanceled = true;
                if (!sharedPref.getBoolean("voz", true)) {
                } else {
                    String pausa = getResources().getString(R.string.pausa);
                    String titulo = ejercicio;
                    ttsManager.initQueue(pausa + titulo);
                }
                loadFragment(new P10());
            }

        });

        ImageView Iconright = view.findViewById(R.id.right);
        // Like the left arrow, but it announces ejercicioNext and goes to P11, the same target the
        // countdown reaches on its own.
        Iconright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                isPaused = true;
                isCanceled = true;
                if (!sharedPref.getBoolean("voz", true)) {
                } else {
                    String pausa = getResources().getString(R.string.pausa);
                    String titulo = ejercicioNext;
                    ttsManager.initQueue(pausa + titulo);
                }
                loadFragment(new P11());
            }

        });

        // получаем ссылки на текстовое поле и полосу прогресса
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // инвертируем полосу прогресса по горизонтали
        progressBar.setRotation(180);

        // textView and progressBar must be assigned before the timer below starts, because onTick
        // writes to both.
        textView = (TextView) view.findViewById(R.id.timer);

        // Initialised with the fragment's context before the first timer starts, so
        // onCountdownFinish can use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Таймер считает duration*1000 миллисекунд с шагом 100 мс и во время обратного отсчета отображает оставшееся время. Процент выполнения рассчитывается на основе оставшегося времени и отображается в качестве прогресса полосы прогресса.
        long seMilisegundos = duration * 1000;
        // Example: timeSerie "45" gives 45000 ms; a tick with 44950 ms left shows 44, because the
        // remaining milliseconds are divided by 1000 with the remainder dropped.
        new CountDownTimer(seMilisegundos, 100) {
            public void onTick(long millisUntilFinished) {
                // Same guard as the continue timer: once paused or cancelled this timer ends
                // itself, and only a continue click starts counting again.
                if (!isPaused && !isCanceled) {
                    // отображаем оставшееся время в текстовом поле
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // рассчитываем процент выполнения и устанавливаем его в качестве прогресса полосы прогресса
                    int percentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentage);

                    // сохраняем текущее состояние таймера
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // The full set has run without a pause or arrow press stopping it, so the set is
                // closed and P11 follows.
                onCountdownFinish();
            }

        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, including after the detail
        // screen closes; the countdown stays paused because isPaused is still set.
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
        // Поставить анимацию на паузу при приостановке фрагмента
        gifImageView.stopAnimation();
        // пауза когда просмотр
        isPaused = true;
    }

    /**
     * Ends the set: resets the bar to 0, whistles if "pito" is on, announces the next exercise if
     * "voz" is on, then replaces this fragment with P11.
     */
    private void onCountdownFinish() {
        // обнуляем прогресс полосы
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (!sharedPref.getBoolean("voz", true)) {
        }else {
            String pausa = getResources().getString(R.string.pausa);
            String titulo = ejercicioNext;
            ttsManager.initQueue(pausa + titulo);
        }

        loadFragment(new P11());
    }

    /**
     * Swaps the fragment in the activity's content_main container; getActivity() must be non-null,
     * so the fragment has to be attached when this runs, and commit() schedules the swap rather
     * than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        // загружаем фрагмент
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
