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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.w.M5;

public class P5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name takes the Dia18 name with suffix 04 and is spoken only by the left button.
     * The other four fields describe the exercise shown here.
     */
    String ejercicio0Name,ejercicioName,ejercicioGif, ejercicioVideo, ejercicioDesc;
    /**
     * Set by the pause, info, left and right handlers and by onPause. Every tick reads it and
     * cancels its own timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right handlers, which also replace this fragment. Ticks treat it
     * the same way as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Holds the millisUntilFinished of the last live tick, and the continue handler resumes from
     * it. It is 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // All five values are copied from static Dia18 fields once, when the view is built. Later
        // writes to those fields go unseen here.
        ejercicio0Name = Dia18.ejercicio04;
        ejercicioName = Dia18.ejercicio05;
        ejercicioDesc = Dia18.desc05;
        ejercicioGif = Dia18.gif05;
        ejercicioVideo = Dia18.video05;


        TextView tiotle = (TextView) view.findViewById(R.id.titulo);
        tiotle.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights ejer5 with the red tint. The height of 100 is in pixels, not dp.
        ImageView imageViewColor = (ImageView) view.findViewById(R.id.ejer5);
        imageViewColor.setImageResource(R.drawable.ic_ejercicios);

        imageViewColor.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams par = imageViewColor.getLayoutParams();
        par.height = 100;


        // These final locals are captured by the info listener and sent as the Intent extras.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;


        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Stops the countdown while DetailActCls is on screen. Coming back does not
                // restart it until the continue button is tapped.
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

        // timePause is read as whole seconds. Integer.parseInt throws NumberFormatException if the
        // text is not a plain integer.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so that, as progress falls, the bar empties toward the other side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int and then widened to long. For example, 20 seconds
        // gives 20000 ms.
        long durationMillis = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses in place. The next tick cancels the live timer, and timeRemaining keeps
                // its last value.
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
                // Both flags are raised before the replacement so that the live timer cancels
                // itself at its next tick.
                isCanceled= true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name with suffix 04, not the exercise this fragment shows.
                    String textPausa = ejercicio0Name;
                    ttsManager.initQueue(textPausa);
                }
                Fragment fragment = new M4();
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
                    // Speaks this fragment's own exercise name before loading M5.
                    String textPausa = ejercicioName;
                    ttsManager.initQueue(textPausa);
                }
                Fragment fragment = new M5();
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
                // Resumes from the last recorded tick. If paused with 8,250 ms left, the new timer
                // runs for 8,250 ms. If no tick has run yet, the value is 0.
                tempoRestante2 = timeRemaining;

                new CountDownTimer(tempoRestante2, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused) {
                            if (!isCanceled) {
                                textView.setText("" + millisUntilFinished / 1000);
                                // Gives the percent of the rest still left. With duration 20 and
                                // 10000 ms remaining, 10000 / 200 = 50.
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
                    // nothing before M5 is loaded.
                    public void onFinish() {
                        Fragment fragment = new M5();
                        loadFragment(fragment);
                    }

                }.start();
            }
        });


        // Starts as soon as the view is created and ticks every 100 ms. A pause ends it for good,
        // and any later resume runs on the continue button's timer.
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused) {
                    if (!isCanceled) {
                        // Integer division drops the fraction, so 7900 ms shows as 7.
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


                // Both "pito" and "voz" default to true when they have never been stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioSiguiente = ejercicioName;
                    ttsManager.initQueue(ejercicioSiguiente );
                }
                // Clears the bar, since the last tick can leave it above zero.
                progressBar.setProgress(0);

                Fragment fragment = new M5();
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
        // Going to the background halts the countdown through the tick check. Only the continue
        // button resumes it.
        isPaused= true;
    }



    /**
     * Replaces whatever is in content_main without adding to the back stack. commit() applies the
     * change asynchronously, and getActivity() must be non-null, so the fragment has to be
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
