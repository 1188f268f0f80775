package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.w.M3;

public class P3 extends Fragment {

    /**
     * ejercicio0Name is the exercise before this pause and is spoken when going back; the other
     * four describe the exercise after it.
     */
    String ejercicioGif, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicio0Name;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by info, pause, previous, next and onPause, and cleared only by continue, so once set
     * the countdown stays stopped until continue is pressed.
     */
    private boolean isPaused = false;
    /**
     * Set only by previous and next; it also stops ticks, and continue clears it as well.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran with neither flag set; continue starts its timer
     * from here, and it is still 0 if no such tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 02 is the exercise before this pause and slot 03 the one after it; these indices
        // are what set this screen apart from its siblings.
        ejercicio0Name = Dia27.ejercicio02;
        ejercicioName = Dia27.ejercicio03;
        ejercicioDesc = Dia27.desc03;
        ejercicioGif= Dia27.gif03;
        ejercicioVideo= Dia27.video03;

        TextView titulo = inflate.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        this.gifImageView = inflate.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the third position by tinting ejer3 red and setting its height to 100 pixels.
        ImageView ejer3 = inflate.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        final int newHeight=100;
        ejer3.getLayoutParams().height = newHeight;

        // These are the values that the info listener sends to DetailActCls as the "titulo",
        // "desc", "gif" and "video" extras.
        final String titu = ejercicioName;
        final  String des = ejercicioDesc;
        final String g = ejercicioGif;
        final  String v = ejercicioVideo;

        LinearLayout info = inflate.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details stops the GIF and pauses the countdown, and only continue
                // resumes it.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = inflate.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The default preferences hold the "voz" switch for spoken cues and the "pito" switch for
        // the whistle, and both count as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String tiempoPausa = Dia27.timePause;
        // Dia27.timePause is a count of seconds held as text, and parseInt throws
        // NumberFormatException if it is not a plain integer.
        duration = (Integer.parseInt(tiempoPausa));
        this.progressBar = inflate.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees mirrors it, so it drains from the opposite end as progress
        // falls.
        progressBar.setRotation(180);
        this.textView = inflate.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, so a pause of 20 becomes 20000.
        long totalTime = duration * 1000;

        ImageView pausa = inflate.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Only the speech depends on "voz"; the flag above pauses the countdown either
                // way.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAhabla = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoAhabla);
                }
            }
        });

        // Going back speaks the previous exercise's name and shows M2, and the flags make the
        // running timer cancel at its next tick.
        ImageView left = inflate.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAhabla = ejercicio0Name;
                    ttsManager.initQueue(textoAhabla);
                }
                loadFragment(new M2());
            }
        });

        // Skipping ahead speaks this exercise's name and shows M3 at once, without the whistle.
        ImageView right = inflate.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAhabla = ejercicioName;
                    ttsManager.initQueue(textoAhabla);
                }
                loadFragment(new M3());
            }
        });

        // Each tick every 100 ms either refreshes the display or, once either flag is set, cancels
        // this timer.
        final CountDownTimer timer = new CountDownTimer(totalTime, 100) {

            public void onTick(long finished) {

                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds: 12900 ms left shows 12.
                    textView.setText(String.valueOf(finished / 1000));
                    // finished / (duration * 10) gives the percent of the full pause still left:
                    // with duration 20, 12900 ms gives 12900 / 200 = 64.
                    final int percentage = (int) (finished / (duration * 10));
                    progressBar.setProgress(percentage);
                    // Saved only while running, so continue resumes from the last value shown.
                    timeRemaining = finished;
                }
                else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // Only a first timer that runs to the end plays the whistle and speaks the next
                // name; the resumed timer below does neither.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textoAhabla = ejercicioName;
                    ttsManager.initQueue(textoAhabla);
                }
                // Empties the bar before M3 replaces this fragment.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }

        };
        timer.start();

        ImageView back = inflate.findViewById(R.id.continuar);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String textoAhabla = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoAhabla);
                }

                // The earlier timer has cancelled itself, so continue clears both flags and builds
                // a new one from timeRemaining: paused at 8400 ms of a 20 s pause, the new timer
                // runs 8400 ms and the bar carries on down from 42.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long finished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(finished / 1000));
                            // This still divides by the full duration, so the bar keeps showing a
                            // share of the whole pause and not of the resumed part.
                            final int percentage = (int) (finished / (duration * 10));
                            progressBar.setProgress(percentage);
                            timeRemaining = finished;
                        }
                        else {
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Goes straight to M3 with no whistle, speech or bar reset.
                        loadFragment(new M3());

                    }

                };
                timer.start();
            }
        });

        return inflate;
    }
    /**
     * Restarts the GIF whenever the fragment becomes visible, including on return from
     * DetailActCls, but the countdown stays stopped until continue.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen sets isPaused, so the running timer cancels itself at its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;

    }

    /**
     * Replaces whatever fills content_main with the given fragment; nothing is added to the back
     * stack, so Back does not return to this pause screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

}
