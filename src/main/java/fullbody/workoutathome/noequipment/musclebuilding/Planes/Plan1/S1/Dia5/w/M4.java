/*
 * Runs the timed screen for the fourth exercise of the day. It loads that exercise's name and GIF
 * from static fields of Dia05ActTime, counts one set of timeSerie seconds down to zero, and then
 * switches to a P5 fragment. onCreateView hooks up the buttons and starts the first countdown, and
 * each tick saves the seconds shown, a progress value and timeRemaining on this fragment. Pausing,
 * details, navigation and onPause only set isPaused or isCanceled, and the running timer cancels
 * itself on its next tick when it sees either flag. Resume starts a new timer from the stored
 * timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M4 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Every running timer checks this flag on each tick and stops itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right navigation buttons and reset only by resume.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds remaining at the last unpaused tick and is the value resume counts
     * down from. It is 0 before any tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * ejercicioNext holds the exercise-05 name, which is spoken when the screen moves forward.
     */
    String ejercicio, desc,  gif,video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia05ActTime.ejercicio04;
        desc = Dia05ActTime.desc04;
        gif = Dia05ActTime.gif04;
        video = Dia05ActTime.video04;
        ejercicioNext = Dia05ActTime.ejercicio05;
        TextView textoTitle = view.findViewById(R.id.titulo);
        textoTitle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies let the anonymous listener use the values captured when the view was built.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView ejer4 = view.findViewById(R.id.ejer4);
          ejer4.setImageResource(R.drawable.ic_tool_8);
        // This height is in pixels, so the same value looks smaller on denser screens.
        ejer4.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Going to details pauses the countdown, and it waits for the resume button
                // afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });




        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsing fails with NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);

        ImageView siguiente = view.findViewById(R.id.continuar);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flags first matters, because the new timer's ticks would otherwise
                // cancel it immediately.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // reanudar cuenta regresiva
                long timeRemaining = M4.this.timeRemaining;
                // Every press creates a new timer from the last saved remaining time with a 100 ms
                // interval. The local shadows the field, and the ticks keep the field current
                // through M4.this.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // actualizar texto y barra de progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);

                            M4.this.timeRemaining = millisUntilFinished;
                        } else {

                            // The stopped timer is not reused, and resume makes a new one.
                            cancel();
                        }
                    }

                    public void onFinish() {

                        onCountdownFinish();

                    }

                };
                timer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView para = view.findViewById(R.id.pausa);
        para.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // Only the flag is set here, so the timer cancels itself at its next tick and the
                // last timeRemaining is preserved.
                isPaused = true;
            }
        });
        ImageView atr = view.findViewById(R.id.left);
        atr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make this timer cancel on its next tick before the fragment is
                // replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String ejercicio = M4.this.ejercicio;
                    // The pausa text and the exercise name are concatenated directly.
                    ttsManager.initQueue(texto + ejercicio);
                }
                // Left reloads P4 and announces the current exercise, while right loads P5 and
                // announces the next one.
                loadFragment(new P4());


            }
        });
        ImageView adel = view.findViewById(R.id.right);
        adel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String ejercicio = M4.this.ejercicioNext;
                    ttsManager.initQueue(texto + ejercicio);
                }
                loadFragment(new P5());


            }
        });

        // These views are bound before the first timer starts because every tick writes to them.
        progressBar = view.findViewById(R.id.progressBar);
        // After the 180-degree rotation, the shrinking bar drains from the far end.
        progressBar.setRotation(180.0f);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, a timeSerie of "20" gives a 20000 ms countdown.
        long limite = duration * 1000;
        CountDownTimer timer = new CountDownTimer(limite, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // actualizar texto y barra de progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The seconds are truncated, so 1999 ms shows "1". The progress is the percent
                    // left: with duration 20, 10000 / 200 = 50, and 20000 gives 100.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The first timer and the resumed timers both end here with the same cues.
                onCountdownFinish();

            }
        };    timer.start();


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
        // The countdown stops when the screen leaves the foreground and continues only through
        // resume.
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Closes the set by clearing the bar, whistling if "pito" is on, announcing the next exercise
     * if "voz" is on (both default to true), and then loading P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress (0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }
        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            String ejercicio = this.ejercicioNext;
            ttsManager.initQueue(texto + ejercicio);
        }
        loadFragment(new P5());

    }
    /**
     * Replaces the fragment in the host activity's content_main, which needs the fragment attached
     * so getActivity() is non-null. commit() schedules the change instead of running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }}
