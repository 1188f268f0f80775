/*
 * Runs the rest countdown before the exercise described by the Dia18 fields with suffix 05,
 * showing its title and animated image, and then swaps itself for M5. onCreateView starts a 100 ms
 * CountDownTimer whose ticks write the remaining seconds, a percent progress and timeRemaining.
 * The click handlers and onPause share the isPaused and isCanceled flags, and any tick that finds
 * either flag set calls cancel(). The continue button clears both flags and starts a new timer
 * from timeRemaining. The left and right buttons may speak a name, depending on the "voz"
 * preference, and then jump to M4 or M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.w.M4;

public class P4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name holds the Dia18 name with suffix 03 and is spoken only by the left button.
     * The other four fields describe the exercise shown here.
     */
    String ejercicio0Name,ejercicioName,ejercicioGif, ejercicioVideo, ejercicioDesc;
    /**
     * Set by the pause, info, left and right handlers and by onPause. Every tick checks it and
     * cancels its own timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right handlers, which also leave this screen. Ticks treat it just
     * like isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Holds the millisUntilFinished of the last live tick, and the continue handler restarts from
     * it. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are read once from static Dia18 fields when the view is built. Later
        // changes to those fields are not picked up.
        ejercicio0Name = Dia18.ejercicio03;
        ejercicioName = Dia18.ejercicio04;
        ejercicioDesc = Dia18.desc04;
        ejercicioGif = Dia18.gif04;
        ejercicioVideo = Dia18.video04;


        TextView tiotle = (TextView) view.findViewById(R.id.titulo);
        tiotle.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks ejer4 in the shared layout with the red tint. The height of 100 is raw pixels, not
        // dp.
        ImageView imageViewColor = (ImageView) view.findViewById(R.id.ejer4);
        imageViewColor.setImageResource(R.drawable.ic_ejercicios);

        imageViewColor.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams par = imageViewColor.getLayoutParams();
        par.height = 100;


        // These final copies are captured by the info listener for the Intent extras.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;


        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Halts the countdown while DetailActCls is shown. Nothing restarts it on return
                // until the continue button is tapped.
                isPaused= true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView text = (TextView) view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is treated as whole seconds. Integer.parseInt throws NumberFormatException if
        // it is not a plain integer.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so that, as progress falls, the bar drains from the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int and then widened to long. For example, 30 seconds
        // gives 30000 ms.
        long durationMillis = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses without leaving the screen. The next tick cancels the running timer, and
                // timeRemaining keeps its last value.
                isPaused= true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPausa);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused= true;
                // Both flags go up before the replacement so that the running timer cancels itself
                // at its next tick.
                isCanceled= true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name with suffix 03, not the exercise shown by this fragment.
                    String textPausa = ejercicio0Name;
                    ttsManager.initQueue(textPausa);
                }
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused= true;
                isCanceled= true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks this fragment's own exercise name before moving on to M4.
                    String textPausa = ejercicioName;
                    ttsManager.initQueue(textPausa);
                }
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textPausa);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long tempoRestante2;
                // Resumes from the last recorded tick. If paused with 12,345 ms left, the new
                // timer runs for 12,345 ms. If no tick has run yet, the value is 0.
                tempoRestante2 = timeRemaining;

                new CountDownTimer(tempoRestante2, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused) {
                            if (!isCanceled) {
                                textView.setText("" + millisUntilFinished / 1000);
                                // Gives the percent of the full rest still left. With duration 30
                                // and 15000 ms remaining, 15000 / 300 = 50.
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished;
                            }
                            else {
                                this.cancel();
                            }
                        }
                        else {
                            this.cancel();
                        }

                    }

                    // Unlike the first timer, reaching zero here plays no whistle and speaks
                    // nothing before M4 is loaded.
                    public void onFinish() {
                        Fragment fragment = new M4();
                        loadFragment(fragment);
                    }

                }.start();
            }
        });


        // Starts when the view is created and ticks every 100 ms. A pause ends it for good, and
        // any resume runs through the continue button's timer.
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused) {
                    if (!isCanceled) {
                        // Integer division truncates, so 4900 ms reads as 4.
                        textView.setText("" + millisUntilFinished / 1000);
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                    else {
                        this.cancel();
                    }

                }
                else {
                    this.cancel();
                }

            }

            public void onFinish() {


                // Both "pito" and "voz" default to true when they have never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioSiguiente = ejercicioName;
                    ttsManager.initQueue(ejercicioSiguiente );
                }
                // Empties the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);

                Fragment fragment = new M4();
                loadFragment(fragment);
            }

        }.start();

        return view;

    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. The countdown stays stopped if onPause set isPaused.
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
        // Leaving the foreground stops the countdown through the tick check. It resumes only
        // through the continue button.
        isPaused= true;
    }



    /**
     * Swaps the fragment in content_main without adding to the back stack. commit() applies the
     * change asynchronously, and getActivity() must be non-null, so the fragment must still be
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
