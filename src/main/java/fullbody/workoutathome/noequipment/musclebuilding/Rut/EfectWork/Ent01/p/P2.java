/*
 * Runs the rest screen for exercise 2 of the Ent01 routine, showing its name, GIF and detail data
 * taken from Ent01Act statics, and counts down Ent01Act.timePause seconds on a label and a
 * mirrored progress bar. Once that countdown ends it may whistle and announce the exercise, then
 * swaps in M2. Pausing, opening details, the arrows and onPause only raise the isPaused or
 * isCanceled flags. The timer checks them on each tick and cancels itself, keeping the last
 * remaining time in timeRemaining. The continuar button lowers the flags and starts a fresh timer
 * from that saved time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.Ent01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.w.M2;

public class P2 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    // Variable global para almacenar la duración
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is the previous exercise's name (ejercicio01), spoken only when the left
     * arrow goes to M1. The rest describe exercise 2.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Shared pause state: a true flag makes the next tick of any running timer cancel it.
     * timeRemaining is 0 until an unpaused tick stores the milliseconds left.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent01Act.ejercicio01;
        ejercicioName = Ent01Act.ejercicio02;
        ejercicioDesc = Ent01Act.desc02;
        ejercicioGif = Ent01Act.gif02;
        ejercicioVideo = Ent01Act.video02;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer2 = (ImageView) view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // The 100-pixel height is set on the LayoutParams object in place and takes effect at the
        // first layout pass, since nothing has been measured yet.
        ViewGroup.LayoutParams layoutParams2 = ejer2.getLayoutParams();
        layoutParams2.height = 100;

        // Copied into locals so the info listener captures the values present at view creation.
        String titleText2 = ejercicioName;
        String descText2 = ejercicioDesc;
        String gifImage2 = ejercicioGif;
        String videoURL2 = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Halting the GIF and flagging the pause keeps the countdown from expiring while
                // DetailActCls is in front. After returning, the user must press continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText2);
                intent.putExtra("desc", descText2);
                intent.putExtra("gif", gifImage2);
                intent.putExtra("video", videoURL2);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Asigna el valor de timePause a duration
        duration = Integer.parseInt(Ent01Act.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration comes from Integer.parseInt(timePause), which throws on a non-integer string.
        // The int product is then widened to long, for example 15 seconds gives 15000 ms.
        long durationMillis = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // No timer is cancelled here. The flag makes the running one cancel on its next
                // tick, saving the time last shown.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised so the live timer cancels before its onFinish can load M2
                // on top of the M1 loaded below.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M1();
                loadFragment(fragment);
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps ahead without waiting: it announces exercise 2 and loads M2, as the
                // finished countdown would.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView cont = (ImageView) view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Reanuda la animación del GIF
                gifImageView.startAnimation();

                // El temporizador se ha reanudado
                isPaused = false;
                // Clearing the flags first matters, because a flag still set would make the new
                // timer's first tick cancel it.
                isCanceled = false;

                // Crea un nuevo temporizador con el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    // The new timer counts down only timeRemaining. If no tick ran before the
                    // pause, that is 0 ms.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left equals millis * 100 / (duration * 1000). With duration
                            // 20 and 5000 ms left, 5000 / 200 gives 25. duration must not be 0
                            // here.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guarda el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // El temporizador se ha pausado
                            cancel();
                        }
                    }

                    // This resumed finish loads M2 directly, skipping the whistle, the voice and
                    // the progress reset of the first timer.
                    public void onFinish() {
                        Fragment fragment = new M2();
                        loadFragment(fragment);
                    }
                };

                countDownTimer.start();
            }
        });

        // Started at view creation for the whole pause, ticking every 100 ms, with the same tick
        // rules as the resumed timer.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // El temporizador se ha pausado
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Both preferences default to true when unset, so sound and voice are on unless
                // they were turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Empties the bar, which the last tick may have left slightly above zero.
                progressBar.setProgress(0);

                Fragment fragment = new M2();
                loadFragment(fragment);
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only. The countdown stays halted after onPause until continuar is
        // pressed.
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
        // Flagging the pause here keeps the timer from finishing and swapping fragments while the
        // screen is not visible.
        isPaused = true;
    }

    /**
     * getActivity() is non-null only while the fragment is attached. The transaction replaces this
     * fragment in R.id.content_main, and commit queues the change rather than applying it
     * immediately.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener un administrador de fragmentos
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment); // 'content_main' es el id del contenedor
        fragmentTransaction.commit();
    }

}
