package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.w.M11;

public class P11 extends Fragment {

    /**
     * ejercicioName is spoken on moving on to M11; ejercicio0Name, read from Dia26.ejercicio10, is
     * spoken when going back to M10.
     */
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds from Dia26.timePause. The progress formula in both timers divides by it, so
     * any change must keep it equal to the length the first timer used.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * These flags and timeRemaining are shared by the listeners and the timers. Either flag being
     * true makes a timer cancel on its next tick. timeRemaining keeps the last value a tick saw
     * and is 0 before any tick has run.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia26.ejercicio10;
        ejercicioName = Dia26.ejercicio11;
        ejercicioDesc = Dia26.desc11;
        ejercicioGif = Dia26.gif11;
        ejercicioVideo = Dia26.video11;

        TextView tituloTv = view.findViewById(R.id.titulo);
        tituloTv.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer11 indicator red with SRC_IN, so only the icon's opaque pixels take the
        // colour. The height of 100 is in pixels, because layout params are measured in pixels.
        ImageView numeroItem = view.findViewById(R.id.ejer11);
        numeroItem.setImageResource(R.drawable.ic_ejercicios);
        numeroItem.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        numeroItem.getLayoutParams().height = 100;

        // These final copies are captured by the anonymous info listener. It sends the values as
        // they were read here.
        final String titleValue = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout layout1 = view.findViewById(R.id.info);
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen halts the countdown through isPaused, and nothing
                // restarts it on return except the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleValue);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView preparate = (TextView) view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw NumberFormatException here, before any
        // timer starts.
        duration = Integer.parseInt(Dia26.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flipping the bar by 180 degrees makes it empty toward the opposite side as the value
        // drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first timer, so 30 seconds becomes 30000.
        long duration2 = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView backEx = (ImageView) view.findViewById(R.id.left);
        backEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags before the replacement makes the still-running timer cancel
                // itself on its next tick instead of running on after this fragment is gone.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment nuevoFragment = new M10();
                loadFragment(nuevoFragment);
            }
        });

        ImageView nextEx = (ImageView) view.findViewById(R.id.right);
        nextEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same stop applies when skipping forward. The announcement here is this
                // exercise's own name, not the previous one.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment nuevoFragment = new M11();
                loadFragment(nuevoFragment);
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Clearing both flags before creating the new timer matters, because the new
                // timer's first tick would otherwise cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed timer counts from the last stored remainder. When it ends it goes
                // straight to M11 without the whistle, the announcement or the bar reset that the
                // first timer performs.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The remaining time becomes a percentage of the whole pause. With
                            // duration 30 the divisor is 300, so 15000 ms left gives 50 and 30000
                            // ms gives 100.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        }
                    }


                    public void onFinish() {
                        Fragment nuevoFragment = new M11();
                        loadFragment(nuevoFragment);
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is built, with ticks requested every 100
        // ms. Each tick checks the two flags before touching the views.
        new CountDownTimer(duration2, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The "pito" preference controls the whistle and "voz" controls speech. Both
                // default to true when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar explicitly, since the final tick can leave a small non-zero
                // value.
                progressBar.setProgress(0);

                Fragment nuevoFragment = new M11();
                loadFragment(nuevoFragment);


            }
        }.start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes when the fragment becomes visible again. The countdown stopped by
        // onPause stays stopped until continue is pressed.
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
        // Going into the background stops the countdown through the same flag the pause button
        // uses.
        isPaused = true;
    }

    /**
     * Swaps the fragment in the activity's content_main container. It calls getActivity(), so it
     * must run while this fragment is still attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
