/*
 * Runs one timed exercise step: it loads the seventh exercise's title, description, GIF and video
 * from static Dia25 fields, animates the GIF, and counts Dia25.timeSerie seconds down on a label
 * and a progress bar. All buttons and timers share the isPaused, isCanceled and timeRemaining
 * fields. Each tick cancels its timer once a flag is set and otherwise records the time left. The
 * continue button starts a new timer from that recorded time. The end of the countdown and the
 * right arrow both lead to P8 and the left arrow to P7; only the finish path zeroes the bar and
 * may whistle.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.p.P8;

public class M7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per exercise; it is multiplied by 1000 for the first timer and by 10 as the progress
     * divisor, so it must be positive.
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
     * Any pause source sets this; timers check it on each 100 ms tick, not immediately.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set it and continue clears it; either flag makes a ticking timer cancel
     * itself.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused tick's time left in ms, the start value for continue's timer; 0 until a tick
     * runs.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shared layout for all steps; only the Dia25 fields below select the exercise.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Static values read once; later changes do not reach an existing view.
        ejercicio= Dia25.ejercicio07;
        desc = Dia25.desc07;
        gif = Dia25.gif07;
        video = Dia25.video07;
        ejercicioNext= Dia25.ejercicio08;
        TextView tv_title = view.findViewById(R.id.titulo);
        tv_title.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener, which sends the values as they were at view creation.
        String titu = ejercicio;
        String des= desc;
        String g= gif;
        String v=video;
        ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Establece la altura de la imagen
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Pixels, since layout params do not scale by density.
        layoutParams.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Details pause the countdown; on return onStart restarts only the GIF, so continue is
        // required.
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


        // Reads "voz" (speech) and "pito" (whistle), both treated as on if unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException from parseInt stops view creation if timeSerie is not an integer.
        duration= Integer.parseInt(Dia25.timeSerie);


        // boton continuar
        ImageView imgContinuar = view.findViewById(R.id.continuar);
        imgContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer per press, seeded with timeRemaining, since a cancelled one is not
                // reused.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        // Si el temporizador se ha pausado, detén la actualización del reloj
                        if (isPaused || isCanceled) {
                            this.cancel();
                            return;
                        }


                        // update UI with new time
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent left: with duration 40 and 10000 ms left, the result is 10000 /
                        // 400 = 25.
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
        // Only sets the flag; the timer stops itself next tick, keeping timeRemaining for
        // continue.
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
        // Both flags stop the running timer before the fragment changes; this arrow names the
        // current exercise, the right one the next.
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
                // Shows P7 with no whistle or bar reset.
                loadFragment(new P7());


            }
        });

        ImageView imgRight = view.findViewById(R.id.right);
        // Mirrors onCountdownFinish's cue and target, without whistle or progress reset.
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
                loadFragment(new P8());


            }
        });





        // Assigned before the timer starts, since onTick writes to them from the first tick.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Girar el círculo 180 grados
        textView = view.findViewById(R.id.timer);

        // Exists before onCreateView returns, so the listeners above, which only run after that,
        // find it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts at once with the full length: "40" in timeSerie gives 40000 ms in 100 ms ticks.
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
     * Only the animation resumes here; the timer waits for continue.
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
     * Sets isPaused so the timer stops at its next tick while the screen is away.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }



    /**
     * Called by either timer's onFinish: zeroes the bar, whistles and speaks the next exercise's
     * name per preferences, then shows P8.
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
        loadFragment(new P8());

    }



    /**
     * Swaps the content_main fragment without a back stack entry, so Back skips this step;
     * getActivity must be non-null, so the fragment must be attached.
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
