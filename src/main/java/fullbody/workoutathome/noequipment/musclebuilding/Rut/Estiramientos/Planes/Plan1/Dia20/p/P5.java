/*
 * Shows the rest countdown that comes before the fifth exercise of the Dia20 plan. It reads that
 * exercise's name, description, GIF and video from static fields of Dia20, and the rest length in
 * seconds from Dia20.timePause. A first timer starts as soon as the view is built. The pause,
 * info, left and right clicks and onPause raise isPaused or isCanceled, and a live timer cancels
 * itself on the next tick that sees either flag. timeRemaining keeps the last ticked value so
 * continuar can start a fresh timer from there. Every exit replaces content_main through
 * loadFragment, back to M4 or on to M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.w.M5;

public class P5 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed once in onCreateView; it is also the base of the
     * progress percentage.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Both flags are read by every tick of whichever timer is live, and either one being true
     * makes that timer cancel itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick; continuar restarts from this, so it is still 0
     * if no tick has run yet.
     */
    private long timeRemaining = 0;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, spoken when the left arrow goes back.
        ejercicio0Name = Dia20.ejercicio04;
        ejercicioName = Dia20.ejercicio05;
        ejercicioDesc = Dia20.desc05;
        ejercicioGif = Dia20.gif05;
        ejercicioVideo = Dia20.video05;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the fifth slot in the step row with a red-tinted icon; the height of 100 is in
        // pixels, because layout params take raw pixels.
        ImageView ejer = root.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Locals captured by the info listener and sent as extras under the keys titulo, desc, gif
        // and video.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linLayout = root.findViewById(R.id.info);
        linLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Pausing here keeps the countdown from running out while the detail activity
                // covers this screen; the user resumes with continuar.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause does not hold an integer string.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int and then widened, so 20 seconds gives 20000 ms.
        long durationcount = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // The voz setting defaults to true, so spoken cues are on until the user turns
                // them off.
                boolean checkbox = sharedPref.getBoolean("voz", true);
                if (checkbox) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags are raised so the running timer cancels on its next tick instead of
                // reaching onFinish after this screen is replaced.
                isCanceled = true;

                boolean checkbox = sharedPref.getBoolean("voz", true);
                if (checkbox) {
                    String nombre = ejercicio0Name;
                    ttsManager.initQueue(nombre);
                }

                // Leaves for M4 straight away, without waiting for the countdown.
                loadFragment(new M4());

            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                boolean checkbox = sharedPref.getBoolean("voz", true);
                if (checkbox) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }

                // Skips the rest of the countdown and goes on to M5.
                loadFragment(new M5());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean checkbox = sharedPref.getBoolean("voz", true);
                if (checkbox) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks through.
                isPaused = false;
                isCanceled = false;

                long tiempo = timeRemaining;

                // A new timer is built from timeRemaining, so pausing at 8300 ms resumes with 8300
                // ms. Its onFinish only loads M5, with no whistle and no spoken name.
                CountDownTimer countDownTimer = new CountDownTimer(tiempo, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: with duration 20, 10000 ms / 200 = 50, and the full
                            // 20000 ms gives 100.
                            int pro = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(pro);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M5());
                    }
                };
                countDownTimer.start();
            }
        });


        // The first countdown, ticking every 100 ms from the full rest length.
        CountDownTimer countDownTimer1 = new CountDownTimer(durationcount, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int pro = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(pro);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The pito setting defaults to true, so the whistle plays unless the user turns it
                // off.
                if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}

                boolean checkbox = sharedPref.getBoolean("voz", true);
                if (checkbox) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }

                // Sets the bar to empty before M5 replaces this screen.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };
        countDownTimer1.start();



        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause the countdown stays stopped until continuar is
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
        // Raising isPaused makes the live timer cancel on its next tick once the fragment leaves
        // the foreground.
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main in place of this one; commit schedules the
     * transaction rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
