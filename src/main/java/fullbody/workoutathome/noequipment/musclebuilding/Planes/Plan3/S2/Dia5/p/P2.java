/*
 * Shows a timed rest screen before the second exercise of this day, then moves on to the next
 * screen. onCreateView reads the exercise data from static fields of Dia05ActTime, fills in the
 * title, GIF and highlighted step icon, and starts a countdown of timePause seconds that updates
 * the timer text and the progress bar. The pause, info and arrow handlers and onPause share the
 * isPaused/isCanceled flags, which make a running timer cancel itself on its next tick. The
 * continue handler starts a new timer from timeRemaining. When a timer finishes, or an arrow is
 * pressed, loadFragment swaps in M2 or M1.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P2 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Dia05ActTime.timePause. It is also the base of the
     * progress divisor, so a value of 30 means 30000 ms and progress 100 at the start.
     */
    private int duration;
    /**
     * ejercicio0Name holds the preceding exercise's name, which is spoken when the left arrow goes
     * back. The other four describe the exercise this rest leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Shared by every timer this fragment starts: once either flag is true, the next tick cancels
     * that timer instead of drawing. isPaused is raised by pause, info, the arrows and onPause,
     * and only the continue handler clears both flags.
     */
    private boolean isPaused = false ;
    private boolean isCanceled = false ;
    /**
     * Milliseconds left as of the last tick drawn while running. The continue handler restarts
     * from this value, so it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    public P2() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These fields are read only once, here, so Dia05ActTime must already hold this day's data
        // when the view is created.
        ejercicio0Name = Dia05ActTime.ejercicio01;
        ejercicioName = Dia05ActTime.ejercicio02;
        ejercicioDesc = Dia05ActTime.desc02;
        ejercicioGif = Dia05ActTime.gif02;
        ejercicioVideo = Dia05ActTime.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        // Obtener la referencia del GifImageView en el archivo de diseño XML
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the second step icon in the shared layout as the current one. The height of 100 is
        // in pixels.
        ImageView icon = view.findViewById(R.id.ejer2);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        // Captured as finals so the info listener sends the values held at view creation.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen freezes the rest: the GIF stops and isPaused makes the
                // running timer cancel itself on its next tick. On return the user must press
                // continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }
        });

        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(Dia05ActTime.timePause);
                progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the fill drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // A new TTSManager is made on every view creation. Every spoken prompt below goes through
        // initQueue and is gated by the "voz" preference, which defaults to on.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int before widening to long; for example, 30 seconds gives 30000.
        final long durationMillis = duration * 1000;


        ImageView imagenpausa = view.findViewById(R.id.pausa);
        imagenpausa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        gifImageView.stopAnimation();
                        isPaused = true;

                        if(sharedPref.getBoolean("voz", true)){
                            String text = getResources().getString(R.string.sn_pause);
                            ttsManager.initQueue(text);}
                    }});



            ImageView imageleft = view.findViewById(R.id.left);
            imageleft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Both flags are raised so the running timer cancels itself before the
                    // fragment is replaced. The previous exercise's name is announced before going
                    // back to M1.
                    isPaused = true;
                    isCanceled = true;

                    if(sharedPref.getBoolean("voz", true)){
                        String text = ejercicio0Name;
                        ttsManager.initQueue(text);}

                    loadFragment(new M1());
                }});

            ImageView imageright = view.findViewById(R.id.right);
        imageright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skipping ahead announces the upcoming exercise and goes straight to M2 without
                // waiting for the rest to end.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);}

                loadFragment(new M2());
            }});



            ImageView imagencontinuar = view.findViewById(R.id.continuar);
        imagencontinuar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            if(sharedPref.getBoolean("voz", true)){
                                String text = getResources().getString(R.string.sn_weiter);
                                ttsManager.initQueue(text);}

                            gifImageView.startAnimation();


                            isPaused = false;
                            isCanceled = false;

                            // This local shadows the duration field. The new timer resumes from
                            // the last recorded value, so pausing with 12400 ms left restarts at
                            // 12400.
                            long duration = timeRemaining ;

                            new CountDownTimer(duration, 100L) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                    if (!isPaused && !isCanceled) {
                                        // P2.this.duration is needed below because of the
                                        // shadowing local. The divisor stays the full rest length,
                                        // so 12400 ms of a 30-second rest gives 12400 / 300 = 41.
                                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                                        // Obtener el valor del progreso
                                        int progress = (int) (millisUntilFinished / (P2.this.duration * 10));
                                        // Establecer el valor del progreso en la ProgressBar
                                        progressBar.setProgress(progress);
                                        timeRemaining = millisUntilFinished;


                                    } else {
                                        cancel();
                                    }



                                }


                                @Override
                                public void onFinish() {

                                    // A resumed rest moves straight to M2, without the whistle or
                                    // spoken name that the first timer's finish gives.
                                    loadFragment(new M2());

                                }

                            }.start();

                        }
                    });



                    // The first countdown starts as soon as the view is built and ticks every 100
                    // ms.
                    new CountDownTimer(durationMillis, 100L) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                            if (!isPaused && !isCanceled) {
                                // Seconds are shown truncated, so 14999 ms displays as 14.
                                // Progress falls from 100 toward 0: with a 30-second rest, 15000
                                // ms left gives 15000 / (30 * 10) = 50.
                                textView.setText(String.valueOf(millisUntilFinished / 1000));

                                // Obtener el valor del progreso
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                // Establecer el valor del progreso en la ProgressBar
                                progressBar.setProgress(progress);


                                // Guarda el tiempo restante en milisegundos
                                timeRemaining = millisUntilFinished;

                            }else {
                                cancel();
                            }


                        }


                        // The "pito" preference gates the whistle and "voz" gates the spoken name.
                        // Both default to on when unset.
                        @Override
                        public void onFinish() {
                            // Acciones a realizar cuando el temporizador haya finalizado

                            if(sharedPref.getBoolean("pito", true)){
                                SoundPool.playWhistle(getContext());}




                            if(sharedPref.getBoolean("voz", true)){
                                String text = ejercicioName;
                                ttsManager.initQueue(text);}

                            // The last tick arrives before zero and can leave a small value, so
                            // the bar is cleared before the screen changes.
                            progressBar.setProgress(0);
                            loadFragment(new M2());

                        }

                    }.start();




        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so returning from the detail screen restarts the GIF even though
        // the timer stays stopped until continue is pressed.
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

        // Pausar la animación GIF
        gifImageView.stopAnimation();

        // Leaving the screen counts as a pause: the running timer cancels itself on its next tick,
        // and nothing here restarts it when the fragment resumes.
        isPaused = true;
    }



    /**
     * Replaces whatever is in content_main with the given fragment, using the hosting activity's
     * fragment manager. getActivity() must be non-null, so this works only while the fragment is
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener el FragmentTransaction


        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }


}
