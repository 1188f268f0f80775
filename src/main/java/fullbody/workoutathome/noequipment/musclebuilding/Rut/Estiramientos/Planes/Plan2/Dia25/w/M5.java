/*
 * Runs one timed exercise step: it reads the fifth exercise's title, description, GIF and video
 * from static fields of Dia25, plays the GIF, and counts down Dia25.timeSerie seconds on a label
 * and a progress bar. The timers and buttons share three fields. Each tick checks isPaused and
 * isCanceled and cancels its own timer once either is true. Each tick also stores timeRemaining,
 * which the continue button uses to start a new timer where the old one stopped. On finish the bar
 * is zeroed, a whistle and a spoken cue may play, and P6 replaces this fragment; the right arrow
 * also goes to P6 and the left arrow to P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.p.P6;

public class M5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in whole seconds; the first timer runs duration * 1000 ms and the progress
     * math divides by duration * 10, so it must be positive.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Set by pause, info, both arrows and onPause; a timer only sees it at its next 100 ms tick,
     * so stopping is not instant.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons and cleared by continue; either flag alone makes a ticking
     * timer cancel itself.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; while it is still 0, continue
     * starts a timer with 0 ms.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every step shares this layout; only the Dia25 fields read below decide which exercise it
        // shows.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The Dia25 fields are read once here, so later changes to them do not reach a view that
        // already exists.
        ejercicio= Dia25.ejercicio05;
        desc = Dia25.desc05;
        gif = Dia25.gif05;
        video = Dia25.video05;
        ejercicioNext= Dia25.ejercicio06;
        TextView tv_title = view.findViewById(R.id.titulo);
        tv_title.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies for the info listener, which sends these values as they were when the view
        // was built.
        String titu = ejercicio;
        String des= desc;
        String g= gif;
        String v=video;
        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Establece la altura de la imagen
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // ViewGroup.LayoutParams height is in pixels, so this is 100 px, not 100 dp.
        layoutParams.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown, and coming back does not resume it:
        // onStart restarts only the GIF, and only continue starts a timer again.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                gifImageView.stopAnimation();

                isPaused = true;
                Intent act = new Intent(getContext(), DetailActCls.class);
                act.putExtra("titulo", titu);
                act.putExtra("desc", des);
                act.putExtra("gif", g);
                act.putExtra("video", v);
                startActivity(act);


            }
        });


        // Two switches are read from these preferences: "voz" gates spoken cues and "pito" the
        // whistle, and both count as on when never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timeSerie is not a plain integer, so the view
        // is never returned in that case.
        duration= Integer.parseInt(Dia25.timeSerie);


        // boton continuar
        ImageView imgContinuar = view.findViewById(R.id.continuar);
        imgContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A cancelled timer is not restarted; each press builds a new one from the saved
                // timeRemaining instead of the full duration.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        // Si el temporizador se ha pausado, detén la actualización del reloj
                        if (isPaused || isCanceled) {
                            this.cancel();
                            return;
                        }


                        // update UI with new time
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent of time left, 0 to 100. For example, with duration 30 and 15000
                        // ms left, the result is 15000 / 300 = 50.
                        int p = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(p);
                        timeRemaining = millisUntilFinished;

                    }

                    public void onFinish() {
                        onCountdownFinish();

                    }
                };
                countDownTimer.start();


                if (sharedPref.getBoolean("voz", true)) {
                    String openText = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(openText);
                }


            }
        });

        // boton pause
        ImageView imgPausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the running timer cancels itself on its next tick, and
        // timeRemaining keeps the last shown value for continue.
        imgPausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String openText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(openText);
                }

                isPaused = true;

            }
        });
        ImageView imgLeft = view.findViewById(R.id.left);
        // Both arrows set isCanceled as well as isPaused so the running timer stops before this
        // fragment is replaced; this arrow speaks the current exercise's name, the right one the
        // next.
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String openText = getResources().getString(R.string.pausa);
                    String actual = ejercicio;
                    ttsManager.initQueue(openText + actual);
                }
                // Leaves for P5 without the whistle or bar reset that the finish path does.
                loadFragment(new P5());


            }
        });

        ImageView imgRight = view.findViewById(R.id.right);
        // Same announcement and target as onCountdownFinish, minus the whistle and progress reset.
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String openText = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(openText + next);
                }
                loadFragment(new P6());


            }
        });





        // These must be assigned before the timer below starts, because onTick writes to them from
        // its first tick.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Girar el círculo 180 grados
        textView = view.findViewById(R.id.timer);

        // Created before onCreateView returns, so the click listeners above, which run only after
        // that, do not find the field still null.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first timer starts on its own with the full length: a timeSerie of "30" gives 30000
        // ms, ticking every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {


                // Si el temporizador se ha pausado, detén la actualización del reloj
                if (isPaused || isCanceled) {
                    this.cancel();
                    return;
                }
                // update UI with new time
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int p = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(p);
                timeRemaining = millisUntilFinished;


            }

            public void onFinish() {


                // handle finish event

                onCountdownFinish();

            }
        };
        countDownTimer.start();



        return view;
    }

    /**
     * Only the GIF restarts when the fragment becomes visible; the countdown stays paused until
     * continue.
     */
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
     * Leaving the screen sets isPaused, so the running timer stops at its next tick and continue
     * is needed after coming back.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }



    /**
     * Called from either timer's onFinish: zeroes the bar, then plays the whistle and speaks the
     * next exercise's name if their preferences allow, then moves on to P6.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }

        if (sharedPref.getBoolean("voz", true)) {
            String openText = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(openText + next);
        }
        loadFragment(new P6());

    }



    /**
     * Swaps whatever is in content_main for the given fragment without adding to the back stack,
     * so Back does not return here; the fragment must be attached for getActivity to be non-null.
     */
    public void loadFragment(Fragment fragment) {
        // Crea una transacción de fragmentos
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Reemplaza el fragmento actual con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);
        // Confirma la transacción
        transaction.commit();
    }


}
