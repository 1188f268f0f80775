/*
 * Shows exercise 13 of the Dia02ActTime set with its title and animation, and counts down
 * timeSerie seconds while refreshing a seconds label and a progress bar every 100 ms. Stopping is
 * cooperative: clicks and onPause only set isPaused or isCanceled, and the running timer cancels
 * itself on its next tick. Continuar starts a fresh timer from timeRemaining, which is the last
 * value a tick stored. When a countdown ends, onCountdownFinish may whistle, announces the next
 * exercise and replaces this fragment with a new P14. The arrows jump to P13 or P14 without
 * waiting.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    /**
     * Filled once from the static Dia02ActTime fields in onCreateView; ejercicioNext is used only
     * as spoken text before moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private TTSManager ttsManager = null;
    private int duration;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick. It is still 0 if continuar is pressed before any
     * tick, and then the new timer has zero length.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Dia02ActTime must hold these values before the fragment is created; later changes to
        // them are not picked up.
        ejercicio = Dia02ActTime.ejercicio13;
        desc = Dia02ActTime.desc13;
        gif = Dia02ActTime.gif13;
        video= Dia02ActTime.video13;
        ejercicioNext=Dia02ActTime.ejercicio14;

        TextView E = (TextView) view.findViewById(R.id.titulo);
        E.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // Local copies that the info listener captures; they carry the values as of view creation
        // into the detail intent.
        String titulo = ejercicio;
        String descr = desc;
        String gifR = gif;
        String videoR = video;

        ImageView gi = (ImageView) view.findViewById(R.id.ejer13);
        gi.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so 100 is not scaled for screen density.
        gi.getLayoutParams().height = 100;

        // click en los info
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown at its next tick while the details screen is shown; on
                // return, only continuar resumes it.
                isPaused = true;

                // ABRE EJERCICIOS, DETALLES
                Intent ir = new Intent(getContext(), DetailActCls.class);
                ir.putExtra("titulo",titulo);
                ir.putExtra("desc",descr);
                ir.putExtra("gif",gifR);
                ir.putExtra("video",videoR);
                startActivity(ir);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a whole number of seconds. Anything else makes parseInt throw
        // NumberFormatException, and 0 makes the progress divisor duration * 10 zero.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);

        // continuar pausa
        ImageView cc = (ImageView) view.findViewById(R.id.continuar);
        cc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared first; otherwise the new timer's first tick would find
                // them set and cancel it at once.
                isCanceled = false;
                // Restart countdown timer
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Maps the remaining time onto 100..0 of the whole set: with duration 30
                        // the divisor is 300, so 15000 ms left gives 50. Because it divides by the
                        // full duration, a resumed timer continues the bar where it stopped.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // ttsManager is assigned later in onCreateView, but this listener reads the field
                // only when clicked, after the view exists.
                if (sharedPref.getBoolean("voz", true)) {
                    String L = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(L);
                }
            }
        });

        // click pausa todo
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String L = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(L);
                }
                isPaused = true;
            }
        });

        // izq
        ImageView atras = (ImageView) view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags make the running timer cancel itself at its next tick, so it does not
                // keep ticking after this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String L = getResources().getString(R.string.pausa);
                    String E = ejercicio;
                    ttsManager.initQueue(L + E);
                }
                loadFragment(new P13());
            }
        });

        // der
        ImageView siguiente = (ImageView) view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String L = getResources().getString(R.string.pausa);
                    String E = ejercicioNext;
                    ttsManager.initQueue(L + E);
                }
                loadFragment(new P14());
            }
        });


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // These must be assigned before the timer below starts, because every tick writes to them.
        // The 180 degree rotation makes the bar empty from the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        //timeout en la interfaz de usuario
        long totalTimeCountInMilliseconds = duration * 1000;

        // duration * 1000 is computed as an int before widening to long; for example, 30 seconds
        // gives 30000 ms, or 300 ticks of 100 ms.
        new CountDownTimer(totalTimeCountInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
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
        super.onStart();
        // Restarts only the animation. isPaused keeps the value onPause set, so after coming back
        // the countdown stays stopped until continuar is pressed.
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
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave the bar above zero, so it is cleared explicitly.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String L = getResources().getString(R.string.pausa);
            String E = ejercicioNext;
            ttsManager.initQueue(L + E);
        }
        loadFragment(new P14());
    }

    /**
     * Replaces whatever fills R.id.content_main. getActivity() is null once the fragment is
     * detached, so this needs an attached fragment, including when a timer finishes.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
