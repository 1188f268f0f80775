/*
 * Drives the timed screen for the exercise in M3_1Activity's ejercicio14, desc14, gif14 and
 * video14 fields. It shows its name and GIF, runs a timeSerie-second countdown on a label and a
 * progress bar, and when time runs out gives an optional whistle and voice cue and then loads P15.
 * The buttons and the countdown communicate only through the isPaused, isCanceled and
 * timeRemaining fields. A tick that finds either flag raised cancels its timer, and continue
 * creates a new timer seeded with timeRemaining. All fragment swaps use loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.M3_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.p.P15;

public class M14 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked by every tick along with isCanceled; when either is set the timer cancels itself on
     * that tick, so stopping is never instant.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each active tick with the remaining milliseconds; it is the starting length of
     * the timer that continue creates.
     */
    private long timeRemaining  = 0;
    String gif, ejercicio, ejercicioNext, desc;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Values come from static fields of M3_1Activity, which must already be populated;
        // ejercicio15 is read only so the next exercise can be announced.
        ejercicio = M3_1Activity.ejercicio14;
        desc = M3_1Activity.desc14;
        gif = M3_1Activity.gif14;
        video = M3_1Activity.video14;
        ejercicioNext = M3_1Activity.ejercicio15;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        Glide.with(M14.this).load(gif).into(gifImageView);

        // Snapshot of the exercise data for the info handler, fixed at view creation.
        String titlex = ejercicio;
        String descx = desc;
        String gifx = gif;
        String videox = video;

        ImageView imageView = (ImageView) view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Height is set in raw pixels through the layout params, not density-independent units.
        imageView.getLayoutParams().height = 100;

        LinearLayout imageView13 = (LinearLayout) view.findViewById(R.id.info);
        imageView13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown cancels itself while the detail activity is in front; returning
                // does not restart it, so continue has to be pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titlex);
                intent.putExtra("desc", descx);
                intent.putExtra("gif", gifx);
                intent.putExtra("video", videox);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds per exercise; parseInt throws on a non-integer string, and a zero value would
        // leave the progress divisor at zero, so a positive number is expected.
        duration = Integer.parseInt(M3_1Activity.timeSerie);

        ImageView imageView2 = (ImageView) view.findViewById(R.id.continuar);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A brand-new timer is needed because the old one cancelled itself; it runs only
                // for what was left, e.g. 8700 ms if paused there.
                long timeRemainingCopy = timeRemaining;

                new CountDownTimer(timeRemainingCopy, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Mostrar el tiempo restante en el TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration*10)) ;
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }

                    public void onFinish() {
                        onCountdownFinish();

                    }
                }.start();

                // The spoken cue defaults to on because getBoolean is given true for a missing voz
                // key.
                if (sharedPref.getBoolean("voz", true)) {
                    // Acciones cuando el botón es presionado
                    String msg = getResources().getString(R.string.sn_weiter);
                    // The field is null while listeners are registered but is assigned before
                    // onCreateView returns, ahead of any possible click.
                    ttsManager.initQueue(msg);

                }
            }
        });

        ImageView imageView3 = (ImageView) view.findViewById(R.id.pausa);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    // Acciones cuando el botón es presionado
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);

                }
                // No timer is stopped directly here; the running one sees the flag on its next
                // tick and cancels, leaving timeRemaining for continue.
                isPaused = true;
            }
        });

        ImageView imageView4 = (ImageView) view.findViewById(R.id.left);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags first ensures the old timer stops on its next tick rather
                // than running on after P14 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Acciones cuando el botón es presionado
                    String msg = getResources().getString(R.string.pausa);
                    String title = ejercicio;
                    ttsManager.initQueue(msg+title);

                }
                loadFragment(new P14());
            }
        });

        ImageView imageView5 = (ImageView) view.findViewById(R.id.right);
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumping forward speaks the next exercise and loads P15, matching the finish path
                // except for the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Acciones cuando el botón es presionado
                    String msg = getResources().getString(R.string.pausa);
                    String title = ejercicioNext;
                    ttsManager.initQueue(msg+title);

                }
                loadFragment(new P15());
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A half-turn rotation makes the bar fill from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager  = new TTSManager();
        ttsManager.init(getContext());

        // Inicializar el contador
        int val = (duration * 1000);

        // Initial countdown of duration*1000 ms, started right after the view is built; 45 seconds
        // gives 45000 ms.
        new CountDownTimer(val, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Mostrar el tiempo restante en el TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration*10)) ;
                    // Remaining ms over duration*10 gives the bar value: with duration 45 the
                    // divisor is 450, so 45000 ms shows 100, 22500 shows 50 and under 450 shows 0.
                    progressBar.setProgress(progress);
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
        // Detener el GIF
        gifImageView.stopAnimation();
        // Leaving the screen therefore halts the countdown too; onStart only restarts the GIF, not
        // the timer.
        isPaused = true;
    }

    /**
     * Called from whichever timer finishes: the bar is zeroed, the whistle plays when pito allows,
     * the next exercise is spoken when voz allows, both defaulting to true, and P15 is loaded.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Acciones a realizar cuando el reloj llega a cero
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.pausa);
            String title = ejercicioNext;
            ttsManager.initQueue(msg+title);

        }
        loadFragment(new P15());
    }
    public void loadFragment(Fragment fragment) {
        // Swaps the host activity's content_main container contents; it relies on getActivity(),
        // so the fragment must still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
