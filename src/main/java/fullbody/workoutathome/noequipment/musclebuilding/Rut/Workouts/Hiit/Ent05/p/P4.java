/*
 * Runs the rest countdown before the fourth exercise of the Hiit05Act routine, taking that
 * exercise's name, description, GIF and video, and the pause length, from static fields of
 * Hiit05Act. onCreateView binds the views, starts a CountDownTimer of timePause seconds and wires
 * the controls, all of which share the isPaused, isCanceled and timeRemaining fields. Pausing,
 * opening the info panel or leaving the foreground sets isPaused, so the timer cancels itself on
 * its next tick and the continue button restarts from timeRemaining. The timer ending or the right
 * arrow loads M4, and the left arrow returns to M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.Hiit05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.w.M4;

public class P4 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds remaining at the latest tick that updated the display; it is 0 before
     * any tick has run.
     */
    private long timeRemaining = 0 ;
    private GifImageView gifImageView;
    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // The third exercise's name, announced when the left arrow goes back to M3.
        ejercicio0Name = Hiit05Act.ejercicio03;
        ejercicioName = Hiit05Act.ejercicio04;
        ejercicioDesc = Hiit05Act.desc04;
        ejercicioGif = Hiit05Act.gif04;
        ejercicioVideo = Hiit05Act.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF shown here is animated from onStart and stopped by onStop, onPause, pause and
        // info.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //EJERCICIO
        ImageView detalle = view.findViewById(R.id.ejer4);
        detalle.setImageResource(R.drawable.ic_ejercicios);
        detalle.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        detalle.getLayoutParams().height = 100; // height in pixels

        // The listener below captures these locals with their current values.
        String titu =ejercicioName;
        String desc=ejercicioDesc;
        String gif=ejercicioGif;
        String video=ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown pauses while the detail screen is open and does not restart by
                // itself afterwards.
                P4.this.isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        //PAUSA
        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timePause is a decimal integer string.
        this.duration = Integer.parseInt(Hiit05Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the falling progress drain from the other end of the bar.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20000 ms.
        long durationMillis = duration * 1000;

        //CONTROLES
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag alone halts the countdown; the timer cancels at its next tick, and the
                // last stored timeRemaining is what continue resumes from.
                P4.this.isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String add_texts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(add_texts);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                P4.this.isPaused = true;
                // Setting both flags makes the running countdown cancel on its next tick rather
                // than carry on once this fragment is replaced.
                P4.this.isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String add_text = ejercicio0Name;
                    ttsManager.initQueue(add_text);
                }
                M3 fragment = new M3();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                P4.this.isPaused = true;
                P4.this.isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String add_text = ejercicioName;
                    ttsManager.initQueue(add_text);
                }
                M4 fragment = new M4();
                loadFragment(fragment);
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resume phrase is spoken only if "voz" is on, which defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String add_texts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(add_texts);
                }
                gifImageView.startAnimation();
                P4.this.isPaused = false;
                P4.this.isCanceled = false;
                // The new timer starts from the last stored remainder, and pausing again cancels
                // it and updates timeRemaining, so the pause and continue cycle can repeat.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (P4.this.isPaused || P4.this.isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Using the full duration as the divisor keeps the bar continuous with
                            // where the first timer left it.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // No whistle or voice plays here, unlike the first timer's finish; the
                    // fragment just moves to M4.
                    public void onFinish() {
                        M4 fragment = new M4();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // This is the main countdown, ticking every 100 ms.
        new CountDownTimer(durationMillis, 100) {

            public void onTick(long millisUntilFinished) {
                if (P4.this.isPaused || P4.this.isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration * 10 is the number of milliseconds in one hundredth of the pause.
                    // With duration 20 and 13000 ms left, the bar gets 13000 / 200 = 65 and the
                    // text shows 13000 / 1000 = 13, so the bar falls from 100 toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // The whistle depends on "pito" and the spoken next exercise on "voz", and both
                // are on unless stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());

                }
                if (sharedPref.getBoolean("voz", true)) {
                    String add_text = ejercicioName;
                    ttsManager.initQueue(add_text);
                }

                // The bar is reset because the final tick leaves it above 0.
                progressBar.setProgress(0);
                M4 fragment = new M4();
                loadFragment(fragment);

            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF is restarted; isPaused stays set, so a countdown stopped by onPause needs
        // continue to run again.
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
        // Setting isPaused pauses the countdown whenever the fragment leaves the foreground.
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Replaces the content of R.id.content_main in the host activity, which requires the fragment
     * to be attached so getActivity() is non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit queues the replacement to run later instead of performing it immediately.
        transaction.commit();
    }
}
