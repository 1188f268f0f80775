/*
 * Runs the rest countdown before exercise 14 of the Dia26 stretching routine. It reads that
 * exercise's name, description, GIF and video from static fields of Dia26, and the rest length in
 * seconds from Dia26.timePause. A CountDownTimer ticking every 100 ms drives the seconds label and
 * the progress bar. Each tick checks the shared isPaused and isCanceled flags and cancels itself
 * once either is set, so the pause, info and navigation buttons only set flags, while the continue
 * button starts a fresh timer from timeRemaining. When a countdown ends, or the user skips, the
 * fragment replaces itself with M14, or with M13 when going back.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.w.M14;

public class P14 extends Fragment {

    private ProgressBar progressBar;
    private int duration;
    private TextView textView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Shared by every listener and timer: setting either flag stops whichever timer is running on
     * its next tick, and only the continue button clears both.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left on the countdown, written by each active tick, so it holds the point
     * reached before the last pause and is where the continue button restarts from.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Exercise 13's name is used only by the back button; the other fields describe exercise
        // 14, the one this rest leads into.
        ejercicio0Name = Dia26.ejercicio13;
        ejercicioName = Dia26.ejercicio14;
        ejercicioDesc = Dia26.desc14;
        ejercicioGif = Dia26.gif14;
        ejercicioVideo = Dia26.video14;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the GIF from Dia26.gif14; its animation is then started and stopped through
        // GifImageView calls in the lifecycle methods and listeners.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = root.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // The height is in pixels and is set before the first layout pass, so the icon is laid out
        // 100 px tall without a separate layout request.
        imageView.getLayoutParams().height = 100;

        // Final copies captured by the info listener, fixed at the values read from Dia26 when the
        // view was created.
        final String title = ejercicioName, desc = ejercicioDesc, gif = ejercicioGif,  video = ejercicioVideo;

        //Info ejercicio
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen halts the GIF and the countdown; onStart restarts the
                // GIF on return but leaves isPaused set, so the countdown resumes only through the
                // continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a whole number of
        // seconds written in decimal.
        duration = Integer.parseInt(Dia26.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Turns the bar half a turn, reversing the side from which its fill is drawn as the
        // countdown drains it.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Rest length in milliseconds for the timer; for example a timePause of "30" gives 30000.
        long mTime = duration * 1000;

        //Pausa
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer sees this flag on its next tick and cancels itself, leaving
                // timeRemaining at the last value it stored.
                isPaused = true;
                // Speech is on unless the "voz" preference is stored as false; the same check
                // guards every spoken prompt here.
                if(sharedPref.getBoolean("voz", true)) {
                    String sWeiter = getResources().getString(R.string.sn_pause);  //Pausa
                    ttsManager.initQueue(sWeiter);
                }
            }
        });

        //Atras
        ImageView atras = root.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set before switching so the running timer cancels itself instead
                // of later loading M14 over M13 from its onFinish.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String ejercicio13 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio13);
                }

                M13 exerciseFragment = new M13();
                loadFragment(exerciseFragment);

            }
        });

        //Siguiente
        ImageView siguiente = root.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stopping the timer first keeps its onFinish from loading a second M14 after this
                // one.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String ejercicio14 = ejercicioName;
                    ttsManager.initQueue(ejercicio14);
                }

                M14 exerciseFragment = new M14();
                loadFragment(exerciseFragment);
            }
        });

        //Continuar
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(sharedPref.getBoolean("voz", true)) {
                    String sWeiter = getResources().getString(R.string.sn_weiter); //Continuar
                    ttsManager.initQueue(sWeiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last stored tick; if no tick has run yet, timeRemaining is
                // still 0.
                long timer = timeRemaining;
                new CountDownTimer(timer, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Scales the remaining time to 0 to 100: with duration 30, 15000 ms
                            // left gives 15000 / 300 = 50, and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else
                            cancel();
                    }

                    // Unlike the first timer, a resumed countdown moves on to M14 without the
                    // whistle or the spoken exercise name.
                    public void onFinish() {
                        M14 exerciseFragment = new M14();
                        loadFragment(exerciseFragment);
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created, with no button press.
        new CountDownTimer(mTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else
                    cancel();
            }

            public void onFinish() {

                // The whistle follows the same default-on rule under the "pito" preference, then
                // the next exercise's name is spoken before M14 is loaded.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    String ejercicio14 = ejercicioName;
                    ttsManager.initQueue(ejercicio14);
                }

                progressBar.setProgress(0);
                M14 exerciseFragment = new M14();
                loadFragment(exerciseFragment);
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        //Start gif
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        //Stop gif
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        //Stop gif
        gifImageView.stopAnimation();
        // The countdown stops while the fragment is paused and stays stopped after it comes back
        // until the continue button is pressed.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main with the given fragment; getActivity() must be
     * non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
