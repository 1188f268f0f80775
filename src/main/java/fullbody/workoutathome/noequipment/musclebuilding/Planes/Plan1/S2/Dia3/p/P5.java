package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before exercise 05 of Dia03ActTime. It counts down the pause, then replaces
 * the content with M5. Left goes back to M4 and right skips ahead to M5.
 */
public class P5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    String ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc, ejercicio0Name;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private long timeRemaining = 0;
    private boolean isCanceled = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The previous exercise's name is kept only so the left button can announce it when going
        // back.
        ejercicio0Name = Dia03ActTime.ejercicio04;
        ejercicioName = Dia03ActTime.ejercicio05;
        ejercicioDesc = Dia03ActTime.desc05;
        ejercicioGif = Dia03ActTime.gif05;
        ejercicioVideo = Dia03ActTime.video05;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicioImageView = rootView.findViewById(R.id.ejer5);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicioImageView.getLayoutParams();
        params.height = 100;


        // Final copies, so the info click listener can capture them for the detail screen extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                gifImageView.stopAnimation();

                // Leaving for the detail screen stops the running countdown on its next tick. It
                // resumes only through continuar.
                isPaused = true;
                Intent intent;
                intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must parse as an integer, or this throws NumberFormatException. It must also
        // be non-zero, because the progress math divides by duration * 10.
        duration = Integer.parseInt(Dia03ActTime.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite side as the countdown falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Whole seconds to milliseconds, for example 30 becomes 30000.
        long times = duration*1000;


        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                gifImageView.stopAnimation();
                isPaused = true;
                boolean nSearch = sharedPref.getBoolean("voz", true);
                if (nSearch) {
                    String initText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(initText);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanceled stops the old countdown on its next tick, so its onFinish cannot load
                // M5 after M4 has replaced this screen.
                isPaused = true;
                isCanceled = true;
                boolean nSearch = sharedPref.getBoolean("voz", true);
                if (nSearch) {
                    String initText = ejercicio0Name;
                    ttsManager.initQueue(initText);
                }

                Fragment fragment = new M4();
                loadFragment(fragment);

            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean nSearch = sharedPref.getBoolean("voz", true);
                if (nSearch) {
                    String initText = ejercicioName;
                    ttsManager.initQueue(initText);
                }

                Fragment fragment = new M5();
                loadFragment(fragment);

            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                boolean nSearch = sharedPref.getBoolean("voz", true);
                if (nSearch) {
                    String initText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(initText);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Pausing cancels the timer rather than suspending it. A new timer starts here
                // from the last saved timeRemaining. If no tick ran before the pause, that value
                // is still 0.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused&&!isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the pause. With 30 s and 15000 ms
                            // left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved on every live tick, so continuar can resume from this point.
                            timeRemaining = millisUntilFinished;
                        }else{
                            // A paused or canceled timer ends itself here, so onFinish never runs
                            // for it.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragment = new M5();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });


        // Cuenta atrás de la pausa; al terminar pasa al siguiente ejercicio.
        new CountDownTimer(times, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused&&!isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle and the voice default to on when the user has never set "pito" or
                // "voz".
                boolean p = sharedPref.getBoolean("pito", true);
                if(p){
                    SoundPool.playWhistle(getContext());
                }
                boolean nSearch = sharedPref.getBoolean("voz", true);
                if (nSearch) {
                    String initText = ejercicioName;
                    ttsManager.initQueue(initText);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        }.start();


        return rootView;
    }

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
     * Marking the screen paused here stops the countdown while the fragment is not visible. The
     * user must press continuar to resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces everything in content_main, so this fragment and its listeners are dropped.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
