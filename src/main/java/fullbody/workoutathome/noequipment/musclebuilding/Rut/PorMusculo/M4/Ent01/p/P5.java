/*
 * Counts down the rest before the exercise stored in M4_1Activity as ejercicio05, desc05, gif05
 * and video05, and shows that exercise's title, GIF and an info link in a shared pause layout. A
 * timer started in onCreateView ticks every 100 ms, updating the seconds text and progress bar and
 * recording the time left in timeRemaining. Any button except continuar, and onPause, sets
 * isPaused or isCanceled, which makes the next tick cancel the timer. Continuar clears the flags
 * and starts a new timer from timeRemaining. On running out, or on left or right, loadFragment
 * installs M5 or M4, with speech through TTSManager when "voz" is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.M4_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.w.M5;

public class P5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Pause length in seconds from M4_1Activity.timePause; it sets both the total countdown and
     * the progress divisor.
     */
    private int duration;
    /**
     * Each tick reads this flag and cancels the timer when it is true, so a pause lands within
     * about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set by left and right so the first timer stops rather than finishing and loading M5 over the
     * new fragment.
     */
    private boolean isCanceled = false;
    /**
     * The remaining milliseconds from the last tick that ran; continuar starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;

    /**
     * Holds ejercicio04 and is spoken only when the left button is pressed.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M4_1Activity.ejercicio04;
        ejercicioName = M4_1Activity.ejercicio05;
        ejercicioDesc = M4_1Activity.desc05;
        ejercicioGif = M4_1Activity.gif05;
        ejercicioVideo = M4_1Activity.video05;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // INICIO GIF IMAGE
        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Glide places the GIF from ejercicioGif into the view, and its animation is then driven
        // by onStart and onStop.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // FIN GIF

        ImageView imagen = rootView.findViewById(R.id.ejer5);

        int x = R.drawable.ic_ejercicios;

        imagen.setImageResource(x);
        // SRC_IN tinting keeps the icon outline but paints it in color_rojo_dark.
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // 100 is in pixels, not dp, and applies at the next layout pass.
        imagen.getLayoutParams().height = 100;

        //INFO
        final String titu = ejercicioName;
        // Final locals let the click listener below capture these values.
        final String des = ejercicioDesc;
        final String g =  ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout boton = rootView.findViewById(R.id.info);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // The countdown pauses while DetailActCls is shown and does not resume by itself
                // afterwards.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Texto de Pausa
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtén las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(M4_1Activity.timePause);//  PAUSA

        progressBar = rootView.findViewById(R.id.progressBar);

        // The bar is rotated so that it drains from the opposite end as progress drops.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convertir el tiempo a milisegundos
        long durationMillis = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;

                // "voz" is read with default true, so speech plays unless it was stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speech = ejercicio0Name;
                    ttsManager.initQueue(speech);
                }

                loadFragment(new M4());

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled too ensures the running timer stops at its next tick instead
                // of reaching onFinish.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speech = ejercicioName;
                    ttsManager.initQueue(speech);
                }

                loadFragment(new M5());

            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //SONIDO WEITER
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // The earlier timer has cancelled itself, so a new one is built. For example,
                // 8,700 ms saved with a 20 s pause resumes at 8 s and progress 43.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds by integer division, so 8,999 ms shows 8.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 10,000 ms left gives 50 and
                            // a fresh start gives about 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Once cancelled, the text, bar and timeRemaining hold their last
                            // values until continuar.
                            cancel();
                        }
                    }

                    // This finish path moves on to M5 without the whistle or voice cue that the
                    // first timer gives.
                    public void onFinish() {
                        loadFragment(new M5());
                    }
                };
                timer.start();

            }
        });

        // The initial countdown starts with the view, covering the full pause length.
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                //SONIDO PITO
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays when "pito" is on, and it defaults to on.
                    SoundPool.playWhistle(getContext());
                }

                //SONIDO AVISO VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = ejercicioName;
                    // Announces the name of the exercise about to start.
                    ttsManager.initQueue(speech);
                }

                // The final tick may leave a value above zero, so the bar is cleared explicitly.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates again on each return to the foreground, while the countdown still waits
        // for continuar.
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
        // Going to the background pauses the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the activity's content_main with no back stack entry. The
     * fragment must be attached so getActivity() is non-null, and commit only schedules the
     * change.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
