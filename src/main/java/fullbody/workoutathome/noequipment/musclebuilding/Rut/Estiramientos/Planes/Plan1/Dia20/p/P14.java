/*
 * Shows a countdown rest screen before the Dia20 exercise stored in ejercicio14, and hands over to
 * a new M14 fragment when it ends. onCreateView fills the title, GIF and detail button from the
 * static Dia20 fields, then starts a 100 ms tick timer that runs for Dia20.timePause seconds. The
 * pause, left, right and detail handlers, plus onPause, stop the count only by setting isPaused or
 * isCanceled; the running timer checks these flags on its next tick and cancels itself. Continue
 * starts a fresh timer from timeRemaining, the last value a tick saved. Every exit goes through
 * loadFragment, which swaps this fragment out of R.id.content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.w.M14;

public class P14 extends Fragment {

    /**
     * Length of the rest in whole seconds, parsed from Dia20.timePause; it sets the timer length
     * and the divisor of the progress formula.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Both flags are read by every onTick; either one being true makes the running timer cancel
     * itself instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last tick that updated the screen; Continue restarts from here.
     * It stays 0 until the first such tick has run.
     */
    private long timeRemaining = 0;

    /**
     * Name of the exercise reached with the left button; it is spoken before M13 is loaded.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc ;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        //datos del ejercicio anterior y actual
        ejercicio0Name = Dia20.ejercicio13;
        // Name, description, GIF and video of the upcoming exercise, all read from static fields
        // of Dia20 each time the view is created.
        ejercicioName = Dia20.ejercicio14;
        ejercicioDesc = Dia20.desc14;
        ejercicioGif = Dia20.gif14;
        ejercicioVideo = Dia20.video14;

        //titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads whatever ejercicioGif refers to into the GIF view; onStart and onStop start
        // and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //imageView
        ImageView imgEjercicio = view.findViewById(R.id.ejer14);
        imgEjercicio.setImageResource(R.drawable.ic_ejercicios);
        int colorIdimg = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imgEjercicio.setColorFilter(colorIdimg, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imgEjercicio.getLayoutParams();
        // Changes the height value in the existing layout params object; no setLayoutParams call
        // follows in this code.
        layoutParams.height = 100;



        //ir directamente a la explicacion del ejercicio
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        // The anonymous listener can only use effectively final locals, so the four values are
        // copied into titu, des, gif and video before being put into the Intent.
        LinearLayout btnDetalleEjercicio = view.findViewById(R.id.info);
        btnDetalleEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView textPreparate = view.findViewById(R.id.textPausa);
        textPreparate.setText(R.string.preparate);

        //------------------COUNTDOWN TIMER--------------------------//

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if Dia20.timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar reversed, so it shrinks from the opposite end as
        // the progress value falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20000 ms.
        long millisInFuture = duration * 1000;
        //btn pausa
        ImageView btnPausa = view.findViewById(R.id.pausa);
        // Pause only stops the GIF, sets the flag and speaks the pause phrase when "voz" is on
        // (default true). The timer cancels itself on its next tick, leaving timeRemaining at the
        // last shown value.
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause) + "";
                    ttsManager.initQueue(text);
                }
            }
        });

        //option left
        ImageView btnLeft = view.findViewById(R.id.left);
        // Setting both flags makes the running timer cancel on its next tick before the
        // transaction replaces this screen. The previous exercise's name is spoken if "voz" is on.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nameEjer = ejercicio0Name;
                    ttsManager.initQueue(nameEjer);
                }
                loadFragment(new M13());
            }
        });

        //option right
        ImageView btnRight = view.findViewById(R.id.right);
        // Skips the rest of the pause, announcing the upcoming exercise by name before opening
        // M14.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nameEjer = ejercicioName;
                    ttsManager.initQueue(nameEjer);
                }
                loadFragment(new M14());
            }
        });

        //btn continue
        ImageView btnContinue = view.findViewById(R.id.continuar);
        // Resumes from timeRemaining with a new timer, because the earlier one cancelled itself
        // when a flag was set. This timer's onFinish moves on to M14 without the whistle or the
        // spoken name.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter) + "";
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Create a new CountDownTimer instance with the time remaining
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Only update the progressBar and timeRemaining variable if the pause and cancel buttons aren't clicked

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same mapping as the first timer: with duration 30 and 9000 ms left,
                            // 9000 / 300 = 30.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A flag set by pause, left, right, detail or onPause ends this timer
                            // here.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Goes straight to the next screen; nothing is played or spoken here.
                        loadFragment( new M14());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built. It calls onTick every 100 ms, and
        // onFinish runs only if no flag cancelled it earlier.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only update the progressBar and timeRemaining variable if the pause and cancel buttons aren't clicked
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Maps the remaining time to 0..100: the full duration*1000 ms divided by
                    // duration*10 gives 100. For example, with duration 20 and 10000 ms left,
                    // 10000 / 200 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    // A whistle plays when the "pito" preference is on or unset, and the exercise
                    // name is then spoken when "voz" is on or unset.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String nameEjer = ejercicioName;
                    ttsManager.initQueue(nameEjer);
                }
                progressBar.setProgress(0);
                // The bar is cleared to 0 before M14 replaces this screen.
                loadFragment(new M14());
            }
        };

        // The timer starts during onCreateView, before the fragment is shown.
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // gifImageView is assigned in onCreateView, which runs before onStart.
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
        // Leaving the screen sets isPaused, so the timer cancels on its next tick and stays
        // stopped until Continue is pressed.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // getActivity() must return the hosting activity here, so this works only while the
        // fragment is attached. The target replaces whatever fragment is in R.id.content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
