/*
 * Shows a timed rest screen before a workout step. It fills the title and GIF from Dia01's
 * ejercicio09, desc09, gif09 and video09 fields, then counts down Dia01.timePause seconds on a
 * text view and a reversed progress bar, and finally replaces itself with M9 through loadFragment.
 * The buttons and onPause share the isPaused and isCanceled flags: they only set the flags, and
 * the running timer checks them on each 100 ms tick and cancels itself. Resuming builds a new
 * timer from timeRemaining, the value the last active tick stored. Voice prompts and the whistle
 * play only when the "voz" and "pito" preferences are true, and both default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.w.M9;

public class P9 extends Fragment {
    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    /**
     * ejercicio0Name comes from ejercicio08 and is used only as the phrase spoken when the back
     * button is pressed.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc,  ejercicioGif, ejercicioVideo;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia01.ejercicio08;
        ejercicioName = Dia01.ejercicio09;
        ejercicioDesc = Dia01.desc09;
        ejercicioGif = Dia01.gif09;
        ejercicioVideo = Dia01.video09;

        TextView titu = view.findViewById(R.id.titulo); titu.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This is a raw pixel value, not dp. It is set before the first layout pass, so it takes
        // effect without a relayout request.
        ejer9.getLayoutParams().height = 100;

        String titu2 = ejercicioName;
        String des2 = ejercicioDesc;
        String g2 = ejercicioGif;
        String v2 = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // The intent extras use the keys "titulo", "desc", "gif" and "video". Setting isPaused
        // here halts the countdown while the detail screen is open, and only the continue button
        // restarts it.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu2);
                intent.putExtra("desc", des2);
                intent.putExtra("gif", g2);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duration is in seconds. parseInt throws NumberFormatException if timePause does not hold
        // an integer string.
        duration = Integer.parseInt(Dia01.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so the remaining time drains toward the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int and then widened to long. For example, a duration of
        // 30 gives 30000 ms.
        long totalTimeMillis = duration * 1000;


        //Pausa Button
        ImageView pausa = view.findViewById(R.id.pausa);
        // The timer is not cancelled directly here. It stops itself on its next tick, at most
        // about 100 ms later, once it sees isPaused.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                //VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String text5 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text5);
                }

            }
        });

        //BACK BUTTON
        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the active timer cancels on its next tick before this
                // fragment is replaced. Its onFinish path, which also loads a fragment, therefore
                // cannot run.
                isPaused = true;
                isCanceled = true;
                //VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String text2 = ejercicio0Name;
                    ttsManager.initQueue(text2);
                }

                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });

        //NEXT BUTTON
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                //VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String text3 = ejercicioName;
                    ttsManager.initQueue(text3);
                }
                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        });

        //REANUDAR BOTON
        ImageView cont = view.findViewById(R.id.continuar);
        // Clearing both flags lets the new timer tick. The paused timer has already cancelled
        // itself on its first tick after the flag was set.
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer starts from timeRemaining rather than the full duration. For
                // example, if the pause came at 12400 ms, the countdown resumes from 12400.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            String formattedTime = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(formattedTime);

                            // Dividing by duration × 10 maps the remaining time to a 0–100 scale.
                            // With a duration of 30, 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            //guarda tiempo corrida
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this onFinish plays no whistle or voice and does
                        // not reset the progress bar before moving on.
                        Fragment fragment = new M9();
                        loadFragment(fragment);
                    }
                };
                timer.start();
            }
        });


        // This first timer starts as soon as the view is created, running for the full pause
        // length with a tick every 100 ms.
        CountDownTimer timer = new CountDownTimer(totalTimeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Once either flag is set, the next tick cancels this timer. It is never
                // restarted, and the continue button creates a replacement instead.
                if (!isPaused && !isCanceled) {
                    String formattedTime = String.valueOf(millisUntilFinished/1000);
                    textView.setText(formattedTime);

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    //guarda tiempo corrida
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();

                }

            }

            @Override
            public void onFinish() {
                //PITO
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only when this first timer finishes on its own, not after
                    // a resume.
                    SoundPool.playWhistle(getContext());
                }

                //VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String text2 = ejercicioName;
                    ttsManager.initQueue(text2);
                }

                // The last tick can fire with a few hundred milliseconds still left, which leaves
                // the bar slightly above zero. This line empties it explicitly.
                progressBar.setProgress(0);

                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        };
        // Start the timer
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts here, but isPaused is not cleared, so a countdown paused by
        // onPause stays paused until the continue button is pressed.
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
        // Leaving the screen pauses the countdown through the shared flag. The timer cancels on
        // its next tick and keeps timeRemaining for a later resume.
        isPaused = true;
    }


    /**
     * Replaces whatever fragment is in content_main with the given one, removing this fragment.
     * getActivity() must be non-null, so the fragment has to still be attached when a button or
     * timer calls this.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement on the main thread rather than applying it
        // immediately.
        fragmentTransaction.commit(); // save the changes
    }
}
