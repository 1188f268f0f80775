/*
 * Shows the rest countdown before exercise 8 of Dia16. It reads that exercise's name, description,
 * GIF and video from static fields of Dia16, and the pause length in seconds from Dia16.timePause.
 * onCreateView starts a countdown that ticks every 100 ms and writes the whole seconds to the
 * timer text, a scaled value to the progress bar and the remaining milliseconds to timeRemaining.
 * No timer is kept in a field: pause, info, onPause and the arrow buttons only raise isPaused or
 * isCanceled, and the running timer cancels itself on its next tick. Continue starts a fresh timer
 * from timeRemaining, and when either timer finishes this fragment is replaced with an M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.exercise.M8;

public class P8 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds Dia16.ejercicio07 and is spoken only by the left arrow; the other four
     * strings describe exercise 8.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private int duration;
    /**
     * These flags are shared by the click handlers and both timers, and each onTick cancels its
     * timer as soon as either flag is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Keeps the milliseconds left at the last tick that ran, so continue resumes from that point
     * instead of restarting the full pause.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia16.ejercicio07;
        ejercicioName = Dia16.ejercicio08;
        ejercicioDesc = Dia16.desc08;
        ejercicioGif = Dia16.gif08;
        ejercicioVideo = Dia16.video08;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF here; the animation itself is started in onStart and by
        // continue.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img_ejer = view.findViewById(R.id.ejer8);
        img_ejer.setImageResource(R.drawable.ic_ejercicios);
        img_ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in raw pixels, so this icon is 100 px tall whatever the screen
        // density.
        img_ejer.getLayoutParams().height = 100;


        // These copies are captured by the info listener, so the intent carries the values read
        // when the view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Raising isPaused stops the countdown on its next tick while the detail screen is
                // open, and the user resumes with continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia16.timePause must hold a decimal integer string, because Integer.parseInt throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(Dia16.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so it drains from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a pause of 30 seconds gives 30000 ms, which is where the first timer
        // starts.
        long durationMillis = duration * 1000;

        ImageView play = (ImageView) view.findViewById(R.id.pausa);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Only the flag is set here, so the running timer stops on its next onTick, about
                // 100 ms later, and timeRemaining keeps the last value shown.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true))
                {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised so that the running timer cancels itself and does not also
                // replace the fragment after this navigation.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true))
                {
                    String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                }
                loadFragment(new M7());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true))
                {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                loadFragment(new M8());
            }
        });

        ImageView btn_continuar = (ImageView) view.findViewById(R.id.continuar);
        btn_continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true))
                {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }

                gifImageView.startAnimation();

                // The flags must be cleared before the new timer starts, or its first onTick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;
                // The new timer counts only the saved remainder. For example, after a pause with
                // 12400 ms left, it runs 12400 ms.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) { // tiempo restante, actualización cada 100 ms

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();

                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The remaining time is scaled by duration*10. With duration 30, this
                            // gives 30000/300 = 100 at the start and 15000/300 = 50 halfway, so
                            // the value falls from 100 toward 0.
                            int prog = (int) (millisUntilFinished/(duration * 10));
                            progressBar.setProgress(prog);

                            timeRemaining = millisUntilFinished;

                        }
                    }

                    @Override
                    public void onFinish() {

                        // Unlike the first timer's finish, this path plays no whistle and speaks
                        // nothing before it moves on.
                        loadFragment(new M8());

                    }
                };
                countDownTimer.start();

            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) { // tiempo de pausa, actualización cada 100 ms

            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();

                } else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int prog = (int) (millisUntilFinished/(duration * 10));
                    progressBar.setProgress(prog);

                    timeRemaining = millisUntilFinished;

                }
            }

            @Override
            public void onFinish() {

                // The whistle ("pito") and the spoken name ("voz") are on by default, and each is
                // skipped only when its preference is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true))
                {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }

                // The bar is emptied explicitly, because the last tick can leave a small nonzero
                // value.
                progressBar.setProgress(0);
                loadFragment(new M8());

            }
        };
        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; after a pause the countdown stays stopped until continue is
        // tapped.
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
        // Leaving the screen, including when the detail activity opens, stops the countdown on its
        // next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The given fragment replaces whatever is in content_main. getActivity() must be non-null,
        // and commit() schedules the change rather than running it immediately.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
