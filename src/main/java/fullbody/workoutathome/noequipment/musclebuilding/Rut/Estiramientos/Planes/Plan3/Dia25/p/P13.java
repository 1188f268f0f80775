/*
 * Runs the rest countdown shown before exercise thirteen of the Dia25 plan. It takes the names,
 * description, gif, video and pause seconds from static fields of Dia25. A 100 ms timer drives a
 * seconds label and a progress bar, and at zero it whistles, speaks the exercise name and loads
 * M13. The shared flags isPaused and isCanceled are raised by pause, info, the arrows and onPause,
 * and each tick checks them and cancels the timer. Continue clears both flags and starts a new
 * timer from timeRemaining, which the last unpaused tick recorded.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.w.M13;

public class P13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, the arrows and onPause, and lowered only by continue. The running
     * timer tests it every 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The remaining milliseconds saved by the last unpaused tick, and the starting point for
     * continue. It is 0 before any tick.
     */
    private long timeRemaining = 0;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is ejercicio12, announced when the left arrow goes back to M12. The rest
        // refer to exercise thirteen.
        ejercicio0Name = Dia25.ejercicio12;
        ejercicioName = Dia25.ejercicio13;
        ejercicioDesc = Dia25.desc13;
        ejercicioGif = Dia25.gif13;
        ejercicioVideo = Dia25.video13;
        TextView titleView = v.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Loads the ejercicioGif animation through Glide. onStart starts it, and onStop and
        // onPause halt it.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer13 indicator with a color_rojo_dark tint and a 100-pixel height, which
        // applies when the not-yet-attached view is first laid out.
        ImageView imageView = v.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;


        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        // Pauses the countdown and opens DetailActCls with the exercise data in the extras titulo,
        // desc, gif and video.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });

        TextView preparatT = v.findViewById(R.id.textPausa);
        preparatT.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds as text. parseInt throws on non-numeric input. A value of 0 would make the
        // tick's division by duration * 10 fail.
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it fill from the opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 30 seconds becomes 30000 ms.
        long millisInFuture = duration * 1000;

        ImageView boton_pausa = v.findViewById(R.id.pausa);
        // Only the flag is set here, and the running timer notices it and cancels at its next
        // tick. Every spoken prompt requires the "voz" preference, which defaults to true.
        boton_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tex = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tex);
                }
            }
        });

        ImageView left_ejer = v.findViewById(R.id.left);
        // isCanceled is raised too, so the timer stops at its next tick instead of loading M13
        // after M12 has replaced this fragment.
        left_ejer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tex = ejercicio0Name;
                    ttsManager.initQueue(tex);
                }
                loadFragment(new M12());
            }
        });

        ImageView right_ejer = v.findViewById(R.id.right);
        // Skipping forward speaks exercise thirteen's name and opens M13, the same target the
        // finished timer loads.
        right_ejer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tex = ejercicioName;
                    ttsManager.initQueue(tex);
                }
                loadFragment(new M13());
            }
        });

        ImageView boton_continuar = v.findViewById(R.id.continuar);
        boton_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String tex = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tex);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Starts a new timer from timeRemaining, because the old one cancelled itself
                // while paused. Its onFinish goes straight to M13 with no whistle or speech.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts the remaining time to a percentage of the whole pause. For
                            // duration 30, the divisor is 300, so 15000 ms left yields 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);
                            timeRemaining = (millisUntilFinished);
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                };
                countDownTimer.start();
            }
        });



        // Crear clase anonima de contador
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long l) {
                // Once cancelled, this timer is finished. Resuming depends on the continue button
                // building another timer.
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // Integer division truncates, so 2999 ms left shows 2.
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));

                    progressBar.setProgress(progress);
                    timeRemaining = l;
                }
            }

            public void onFinish() {
                // Plays the whistle when "pito" allows it (default true). Then the exercise name
                // is spoken before M13 replaces this fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String tex = ejercicioName;
                    ttsManager.initQueue(tex);
                }

                progressBar.setProgress(0);

                loadFragment(new M13());

            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // On returning to view, only the gif restarts. A countdown halted by onPause waits for
        // continue.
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

        // Any departure from the screen, such as opening the detail activity, pauses the countdown
        // through the shared flag.
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Swaps the given fragment into content_main, committing without a back stack entry. It needs
     * a non-null getActivity(), so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }



}
