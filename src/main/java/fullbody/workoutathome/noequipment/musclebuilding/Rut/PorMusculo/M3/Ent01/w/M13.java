/*
 * Runs the timed exercise screen for the item held in M3_1Activity's ejercicio13, desc13, gif13
 * and video13 fields. It shows the title and an animated GIF, counts down timeSerie seconds on a
 * text label and a progress bar, and at zero plays an optional whistle and spoken cue before
 * swapping in P14. The pause, continue, info, left and right controls share the isPaused,
 * isCanceled and timeRemaining fields with the running countdown. That countdown checks the flags
 * on every tick and cancels itself when either is set. Continue resumes by starting a new timer
 * from timeRemaining, and every fragment change goes through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.p.P14;

public class M13 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read on each tick together with isCanceled; once either is true the current timer cancels
     * itself, so a pause takes effect at the next tick rather than immediately.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds written by an active tick; continue starts a fresh timer from
     * this value, which is how a pause keeps its place.
     */
    private long timeRemaining  = 0;
    String gif, ejercicio, ejercicioNext, desc;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data comes from static fields of M3_1Activity, so they must be filled before
        // this fragment is created; ejercicio14 is read only to announce what follows.
        ejercicio = M3_1Activity.ejercicio13;
        desc = M3_1Activity.desc13;
        gif = M3_1Activity.gif13;
        video = M3_1Activity.video13;
        ejercicioNext = M3_1Activity.ejercicio14;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        Glide.with(M13.this).load(gif).into(gifImageView);

        // Local copies captured by the info handler, so the detail screen gets the values read
        // when this view was built.
        String titlex = ejercicio;
        String descx = desc;
        String gifx = gif;
        String videox = video;

        ImageView imageView = (ImageView) view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, so this is a fixed 100 px whatever the screen
        // density.
        imageView.getLayoutParams().height = 100;

        LinearLayout imageView13 = (LinearLayout) view.findViewById(R.id.info);
        imageView13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising isPaused makes the countdown cancel itself while the detail screen is
                // open; nothing resumes it on return, so the user must press continue.
                gifImageView.stopAnimation();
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
        // timeSerie holds the exercise length in seconds; parseInt throws on anything but a plain
        // integer, and the value is a divisor in the progress formula, so it must be positive.
        duration = Integer.parseInt(M3_1Activity.timeSerie);

        ImageView imageView2 = (ImageView) view.findViewById(R.id.continuar);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The earlier timer has already cancelled itself, so resuming builds a new one for
                // what was left: paused at 12400 ms, this one counts down 12400 ms.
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

                // The voz preference defaults to true, so the cue is spoken unless the user has
                // switched it off.
                if (sharedPref.getBoolean("voz", true)) {
                    // Acciones cuando el botón es presionado
                    String msg = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView, but clicks can only
                    // arrive after the view is returned, so it is set by then.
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
                // Pause only stops the animation and raises the flag; the timer ends itself on its
                // next tick, and timeRemaining keeps the position for continue.
                isPaused = true;
            }
        });

        ImageView imageView4 = (ImageView) view.findViewById(R.id.left);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before navigating so the running timer stops on its next
                // tick instead of counting on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Acciones cuando el botón es presionado
                    String msg = getResources().getString(R.string.pausa);
                    String title = ejercicio;
                    ttsManager.initQueue(msg+title);

                }
                loadFragment(new P13());
            }
        });

        ImageView imageView5 = (ImageView) view.findViewById(R.id.right);
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ahead announces the next exercise and loads P14, the same target as
                // onCountdownFinish but without the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Acciones cuando el botón es presionado
                    String msg = getResources().getString(R.string.pausa);
                    String title = ejercicioNext;
                    ttsManager.initQueue(msg+title);

                }
                loadFragment(new P14());
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar so it fills from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager  = new TTSManager();
        ttsManager.init(getContext());

        // Inicializar el contador
        int val = (duration * 1000);

        // First countdown, started as soon as the view is built: duration*1000 ms, so 30 seconds
        // gives 30000 ms.
        new CountDownTimer(val, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Mostrar el tiempo restante en el TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration*10)) ;
                    // Progress is the remaining ms divided by duration*10: with duration 30 the
                    // divisor is 300, so 30000 ms gives 100, 15000 gives 50 and anything under 300
                    // gives 0.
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
        // Raising isPaused here also halts the countdown when the screen is left; onStart restarts
        // only the animation, so the timer waits for continue.
        isPaused = true;
    }

    /**
     * Shared by both timers' onFinish. It zeroes the bar, whistles if pito is on and speaks the
     * next exercise's name if voz is on, with both preferences defaulting to true, then loads P14.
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
        loadFragment(new P14());
    }
    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills the host activity's content_main container; getActivity() is
        // non-null only while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
